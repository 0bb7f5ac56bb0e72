// Stand-in for MPAndroidChart's Legend (not the real library): never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
