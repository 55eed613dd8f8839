package pl.tordanex.mykrk2013.activity;

/**
 * Empty screen with the app title and no drawer. Header and unknown menu items open it, and
 * LegalActivity and AccessibilityActivity build on it before handing a page to the browser.
 */
public class BlankActivity extends AbstractActivity {
}
