/*
 * Stand-in for the platform's session of views (kd.bos): the views the runner opened, by page id.
 */
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;

public class SessionManager {

    private static final SessionManager CURRENT = new SessionManager();

    private final Map<String, IFormView> views = new HashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    /** The runner's view joins the session when it opens. */
    public void put(IFormView view) {
        views.put(view.getPageId(), view);
    }
}
