/*
 * Declares a model type that has no fields and no methods.
 */
package com.caltetro.healthsport.anymodules.service.model;

public class OrderModel {
}
