package com.taltavel.app.utils;

public class JsonUtil {
}
