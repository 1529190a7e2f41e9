// Stand-in for Google Play Games: the saved games client; every call fails as not signed in.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_LAST_KNOWN_GOOD = 2;

    SnapshotsClient() {
    }

    /**
     * Every call here ignores its arguments and returns Games.notSignedIn(), whereas the real
     * client opens or creates the saved game.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return Games.notSignedIn();
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        return Games.notSignedIn();
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Games.notSignedIn();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        return Games.notSignedIn();
    }

    public abstract static class DataOrConflict<T> {
        public abstract boolean isConflict();

        public abstract T getData();

        public abstract SnapshotConflict getConflict();
    }

    public abstract static class SnapshotConflict {
        public abstract String getConflictId();

        public abstract Snapshot getSnapshot();

        public abstract Snapshot getConflictingSnapshot();
    }
}
