// Stand-in for the F1 game SDK's login and pay screen, which can't be had here: an empty Activity. What it
// would answer comes back to the game's onActivityResult (the user's "uid" extra after a login).
package com.f1game.sdk;

import android.app.Activity;

public class F1Main extends Activity {
}
