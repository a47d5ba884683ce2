/*
 * Plain serializable holder of six public String fields, with no behaviour.
 */
package com.taltavel.app.model;

import java.io.Serializable;

public class DskTips implements Serializable {
    public String title;
    public String icon;
    public String content;
    public String name;
    public String img;
    public String context;
}
