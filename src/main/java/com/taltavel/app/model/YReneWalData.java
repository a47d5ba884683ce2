/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.taltavel.app.model;

public class YReneWalData {
}
