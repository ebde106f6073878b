/*
 * Declares the license lifecycle operations, each taking an argument map except release, and
 * reporting any failure by throwing JLicenseException.
 */
package com.pelrilor.cube.license;

import java.util.Map;

/** 
 * Interface for the LicenseManager. Model type
 *
 */
public  interface ILicenseManager
{
  public  void install( Map arguments ) throws JLicenseException;
  public  void activate( Map arguments ) throws JLicenseException;
  /**
   * The only declared operation that returns a result, as a map.
   */
  public  Map validate( Map arguments ) throws JLicenseException;
  public  void submitReport( Map arguments ) throws JLicenseException;
  public  void requestExtension( Map arguments ) throws JLicenseException;
  /**
   * Takes a single string rather than a map, unlike every other operation here.
   */
  public  void releaseLic( String arguments ) throws JLicenseException;
  public  void uninstall( Map arguments ) throws JLicenseException;
  public  void surrender( Map arguments ) throws JLicenseException;
}
