package dbclass;

import android.content.Context;

/** The address search history of the location screen, kept apart from the goods search one. */
public class CityService extends NotesService {

    static final String TABLE = "citynotes";

    public CityService(Context context) {
        super(context, TABLE);
    }
}
