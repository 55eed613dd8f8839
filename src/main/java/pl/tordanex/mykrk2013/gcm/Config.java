package pl.tordanex.mykrk2013.gcm;

/**
 * Used to keep values related to server and Google GCM service
 */
public interface Config {
    // Google project id
    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    String REG_ID = "regId";
    String REG_NAME = "name";
    String REG_DEV = "DEV";
    String REG_LOCALE = "locale";
    // appVersion- to verify if app is updated
    String APP_VERSION = "gcm_appVersion";

    // server field names
    String SRV_SUCCESS_PREFIX = "SAVE_TO_DB_OK:";
    String SRV_TAG_ROOT = "ns1:addRegistrationResponse";
    String SRV_RETURN_VALUE = "ns1:returnVal";

    // gcm config values
    String REG_ID_KEY = "gcm_regId";
    String GCM_SRV_CURRENT_KEY = "gcm_currKey";

    // server message fields
    String MESSAGE_TITLE = "title";
    String MESSAGE_TEXT = "txt";
    String MESSAGE_UPDATE = "update";
    String MESSAGE_INFO_ID = "info_id";
}
