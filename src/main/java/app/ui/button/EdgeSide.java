/*
 * Lists four edge choices: none, start, end, or both.
 */
package app.ui.button;

public enum EdgeSide
{
    NONE, 
    START, 
    END, 
    BOTH;
}
