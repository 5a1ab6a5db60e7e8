package unnamed;

/** The store service that knows about updates of installed apps. */
public interface AppUpdateService {
    UpdateTask<AppUpdateInfo> requestUpdateInfo(String packageName);

    UpdateTask<Void> completeUpdate(String packageName);
}
