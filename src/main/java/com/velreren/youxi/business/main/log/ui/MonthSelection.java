/*
 * A plain mutable pair of a list position and a selected flag, unselected unless the two-argument
 * constructor says otherwise.
 */
package com.velreren.youxi.business.main.log.ui;

public class MonthSelection
{
    private int position;
    private boolean selected = false;

    public MonthSelection() {
    }

    public MonthSelection(int p,boolean s) {
        position = p;
        selected = s;
    }

    public boolean getSelected(){
       return selected;
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(boolean s) {
        selected=s;
    }

    public void setPosition(int p) {
        position=p;
    }
}
