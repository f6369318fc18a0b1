/*
 * Holds the name and time text views of a title row for reuse when binding.
 */
package com.arcsoft.privarex.ui;

import android.widget.TextView;

class TitleHolder {
    TextView nameText;
    
    TextView timeText;
}
