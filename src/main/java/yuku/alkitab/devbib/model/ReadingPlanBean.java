package yuku.alkitab.devbib.model;

public class ReadingPlanBean {
    public String title;
    public String plan_desc;
    /** A count and its unit, such as "30 days". */
    public String plan_days;
    public String name;
}
