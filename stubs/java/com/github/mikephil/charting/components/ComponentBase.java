// Stand-in for MPAndroidChart's ComponentBase (not the real library): styling is accepted and not drawn.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }
}
