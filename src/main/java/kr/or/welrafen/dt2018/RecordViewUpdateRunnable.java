package kr.or.welrafen.dt2018;

/**
 * Holds the record values so the view update can run later from a posted message.
 */
public class RecordViewUpdateRunnable implements Runnable {
    public final ViewerFragment2 fragment;
    public final String recordId;
    public final String recordType;
    public final String recordData;

	public RecordViewUpdateRunnable(final ViewerFragment2 fragment, String recordId, String recordType, String recordData) {
		this.fragment = fragment;
		this.recordId = recordId;
		this.recordType = recordType;
		this.recordData = recordData;
	}

	@Override
	public void run() {
        fragment.showRecordViewUpdate(recordId, recordType, recordData);
	}
}
