package com.jalmelor.usage.navigation;

import menu.MenuActionListener;

/**
 * The activity that the status and usage screens ask to switch to another screen.
 */
public interface TabToggler extends MenuActionListener {
}
