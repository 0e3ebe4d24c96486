package kr.or.welrafen.dt2018;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.or.welrafen.dt2018";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "proc";
  public static final int VERSION_CODE = 211006010;
  public static final String VERSION_NAME = "'2.1.7.21100601'";
  public static final String HOST_ST = "st.learning.example";
  public static final String HOST_CLS = "cls.learning.example";
  public static final String HOST_ONSCHOOL = "onschool.learning.example";
  public static final String API_BASE_URL = "https://stapi2.learning.example";
  public static final String HOST_STSSO = "stsso2.learning.example";
  public static final String HOST_WEBDT = "webdt.learning.example";
  public static final String HOST_RANG = "rang.learning.example";
}
