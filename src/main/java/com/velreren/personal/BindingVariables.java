/*
 * Integer ids for binding variables: 0 for all properties, 1 for the view model.
 */
package com.velreren.personal;

public class BindingVariables {

  
  public static final int ALL = 0;

  
  public static final int VIEW_MODEL = 1;
}
