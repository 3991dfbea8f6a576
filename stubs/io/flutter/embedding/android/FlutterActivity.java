// Stand-in for the Flutter engine: a Flutter activity that shows no Flutter UI here.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
