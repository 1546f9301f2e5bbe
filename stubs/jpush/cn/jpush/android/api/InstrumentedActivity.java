// Stand-in for the push service SDK's InstrumentedActivity (no registry serves that SDK): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
