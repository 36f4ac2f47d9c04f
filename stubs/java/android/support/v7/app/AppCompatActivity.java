// Stand-in for support v7's AppCompatActivity: the support v4 FragmentActivity (r7) it is built on.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
