/*
 * Callback contract with one execute method that takes nothing and returns nothing.
 */
package app.core;

public interface Action {
    void execute();
}
