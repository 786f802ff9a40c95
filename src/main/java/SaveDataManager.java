/*
 * Stores strings as records in one named MIDP record store; reads and writes belong between
 * openStore and closeStore, and each failure is printed, not thrown.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**Keeps the saved records, as strings, in a record store.*/
public class SaveDataManager
{
	private RecordStore recordStore = null;

	public void openStore(String name)
	{
		try
		{
			recordStore = RecordStore.openRecordStore(name, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**Returns the records in the order they were written.*/
	public Vector readRecords()
	{
		Vector records = new Vector();
		try
		{
			// Record IDs start at 1, so this reads IDs 1 up to one less than the next free ID; an
			// empty store yields an empty Vector.
			for (int id = 1; id < recordStore.getNextRecordID(); id++)
			{
				records.addElement(new String(recordStore.getRecord(id)));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return records;
	}

	public void writeRecord(String record)
	{
		try
		{
			byte[] data = record.getBytes();
			recordStore.addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void closeStore()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
