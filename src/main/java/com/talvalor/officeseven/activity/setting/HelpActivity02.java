package com.talvalor.officeseven.activity.setting;

import com.talvalor.officeseven.application.BaseActivity;

/** Only opened from this code; its own screen is not part of it. */
public class HelpActivity02 extends BaseActivity {
}
