package brarania.desktop;

public class NumberTextWatcher {

}
