/*
 * Wrapper whose single field holds a MotherInfo, used as the data of MotherResponse.
 */
package com.taltavel.model;

public class GravidaVo {
	public MotherInfo gravidaVo;
}
