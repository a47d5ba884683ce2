/*
 * Serializable set of three strings giving a type's name, description and color.
 */
package com.taltavel.model;

import java.io.Serializable;

public class DskFhrTypeObj implements Serializable {
    public String typeName;
    public String typeDesc;
    public String typeColor;
}
