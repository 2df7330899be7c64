package familylist;

/** Told by a family list tab when its reload has finished. */
public interface FamilyRefreshCallback {
    void onRefresh();
}
