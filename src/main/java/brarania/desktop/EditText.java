/*
 * Empty package-private class with no fields or methods.
 */
package brarania.desktop;

class EditText {
}
