/*
 * Declares an empty package-private class that has no members.
 */
package brarania.desktop;

class jFileChooser {}
