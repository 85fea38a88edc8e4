// Stand-in for the game engine's activity. The engine, its renderer and its game data are not
// rebuilt here: this is a plain activity that lets the app's launcher activity start.
package Runtime;

import android.app.Activity;

public class MMFRuntime extends Activity
{
}
