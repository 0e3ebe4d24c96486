/*
 * Two course subjects, each carrying a Korean display label read through getLabel().
 */
package kr.or.welrafen.dt2018.data;

public enum VRARAppCourse {
    Society("사회"),
    Science("과학");

    public String label;
    VRARAppCourse(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
