/*
 * Declares an empty model type, with no fields or methods.
 */
package brireza.advanceddatamanager.model;

public class DaysModel {
}
