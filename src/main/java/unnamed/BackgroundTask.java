package unnamed;

public abstract class BackgroundTask extends BaseScreen implements Runnable
{
    private BaseScreen owner;
    private boolean running;
    
    /** @param owner the screen whose resources run() loads */
    protected BackgroundTask(BaseScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Initialises the owner screen off the calling thread, then clears the running flag.
     */
    public void run() {
        this.owner.init();
        this.running = false;
    }
}
