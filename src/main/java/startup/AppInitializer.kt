package startup

import android.app.Application
import com.blankj.utilcode.util.Utils

object AppInitializer {

    /**
     * Gives the utility library the application before any of its helpers run.
     */
    @JvmStatic
    fun init(app: Application) {
        Utils.init(app)
    }
}
