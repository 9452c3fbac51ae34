/**
 * Declares one callback, deltaPics, that receives an integer change in a picture count.
 */
public interface PicCountListener
{
   public void deltaPics(int n);
}
