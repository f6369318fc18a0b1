package com.arcsoft.privarex.share;

/** The copy-link screen as the tablet build registers it (same behaviour, its own activity). */
public class CopyLinkTabletActivity extends CopyLinkActivity {
}
