/*
 * Extends BaseModel with one public int field, rebateAmount.
 */
package com.obbedex.services.external.hex;

public class RebateInfo extends BaseModel {
    public int rebateAmount;
}
