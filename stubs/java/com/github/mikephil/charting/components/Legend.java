// Stand-in for MPAndroidChart's legend settings (the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
