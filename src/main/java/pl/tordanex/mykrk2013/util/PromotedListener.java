package pl.tordanex.mykrk2013.util;

/**
 * Listener for promoted source.
 *
 */
public interface PromotedListener {

    /**
     * Invoked when the promoted source has nothing to show.
     */
    public void onEmpty();

}
