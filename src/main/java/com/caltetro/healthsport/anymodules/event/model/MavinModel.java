/*
 * Declares an empty class that carries no fields or methods.
 */
package com.caltetro.healthsport.anymodules.event.model;

public class MavinModel {
}
