import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Drop target that opens each dropped directory or .job file through its owner.
 */
class DropHandler extends java.awt.dnd.DropTargetAdapter {
    private PhotoPrint owner_;

    public DropHandler(PhotoPrint owner) {
        owner_ =  owner;
    }

    /**
     * This method is called when a drop operation has occurred.
     */
    public void drop(java.awt.dnd.DropTargetDropEvent event) {
        java.awt.datatransfer.DataFlavor df = null;

        Iterator it = event.getCurrentDataFlavorsAsList().iterator();

        // Searches for the file list flavor; df stays null when the drag offers none.
        while (it.hasNext()) {
            df = (java.awt.datatransfer.DataFlavor)it.next();
            if (java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(df))
                break;
            df = null;
        }

        java.awt.datatransfer.Transferable tr = null;
        List l=null;
        if (df != null) {
            l = null;
            try {
                tr = event.getTransferable();
            }
            catch (Exception e) {
                event.rejectDrop();
                return;
            }
            // The drop must be accepted before the transfer data is read.
            event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_LINK);

            try {
                l = new java.util.ArrayList((List) tr.getTransferData(df));
            }
            catch (Exception ex) {
                event.dropComplete(false);
                return;
            }

            // Keep only directories and job files (in a copy: the system's list can't be changed)
            Iterator fileIter = l.iterator();
            while (fileIter.hasNext()) {
                File curFile = (File)fileIter.next();
                if (!curFile.isDirectory() &&
                        ! curFile.getName().endsWith(".job")) {
                    // Removes other files from the copy, so only directories and .job files
                    // reach openDir.
                    fileIter.remove();
                }
            }
        }

        // A drop with no usable file, or one whose list was emptied by the filter, is reported as
        // failed.
        if (l != null && l.size() > 0) {
            // Open each dropped directory or job file
            Iterator imgIt = l.iterator();
            while (imgIt.hasNext()) {
                File curPic = (File)imgIt.next();
                owner_.openDir(curPic);
            }
            event.dropComplete(true);
        }
        else  {
            event.dropComplete(false);
        }
    }
}
