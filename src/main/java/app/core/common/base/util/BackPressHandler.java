package app.core.common.base.util;

public interface BackPressHandler {

    // true when the fragment has handled the back press itself
    boolean onBackPressed();
}
