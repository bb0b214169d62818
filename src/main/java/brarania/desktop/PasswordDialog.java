/*
 * Declares an empty public class with no members.
 */
package brarania.desktop;

public class PasswordDialog {
}
