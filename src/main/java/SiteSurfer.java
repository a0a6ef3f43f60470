/*
 * Hosts the search applet inside a plain outer applet. init checks the Java version, builds the
 * inner applet by reflection with this applet as its host, and lays it out to fill the whole area.
 * start, stop and destroy are passed on to the inner applet while it exists. When the runtime is
 * 1.0 or loading fails, only a message label is shown and the forwarding does nothing.
 */
import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.lang.reflect.Constructor;

public final class SiteSurfer extends Applet {
    /**
     * Inner applet; stays null when the version check fails or construction throws.
     */
    private Applet rep;

    public void destroy() {
        if (rep != null)
            rep.destroy();
        rep = null;
        
        super.destroy();
    }
    
    public void init() {
        // Guard so a repeated init does not build a second inner applet.
        if (rep == null) {
            GridBagLayout gridbaglayout = new GridBagLayout();
            setLayout(gridbaglayout);
            GridBagConstraints gridbagconstraints = new GridBagConstraints();
            gridbagconstraints.insets = new Insets(0, 0, 0, 0);
            gridbagconstraints.weightx = 100.0;
            gridbagconstraints.weighty = 100.0;

            String string = System.getProperty("java.version");
            // A version starting with "1.0" shows a label and returns before any reflection,
            // leaving rep null.
            if (string != null && string.startsWith("1.0")) {
                Label label = new Label("SiteSurfer needs Java 1.1 or higher");
                gridbagconstraints.fill = GridBagConstraints.NONE;
                gridbaglayout.setConstraints(label, gridbagconstraints);
                add(label);
                return;
            }
            createInnerApplet(gridbaglayout, gridbagconstraints);
        }
    }

    // Loads the real applet by reflection and places it inside this one.
    private void createInnerApplet(GridBagLayout gridbaglayout, GridBagConstraints gridbagconstraints) {
        Object[] arguments = new Object[1];
        Class[] parameterTypes = new Class[1];
        arguments[0] = this;
        parameterTypes[0] = Applet.class;
        try {
            Class appletClass = Class.forName("com.ralrivel.sapplet.app.searchapplet.applet.main.DVT_SearchApplet");
            // getConstructor finds only a public constructor taking exactly one Applet. Any
            // failure here, including an exception thrown inside that constructor, is printed and
            // turns into the error label below.
            Constructor constructor = appletClass.getConstructor(parameterTypes);
            rep = (Applet) constructor.newInstance(arguments);
        } catch (Exception exception) {
            System.err.println(exception.getMessage());
            exception.printStackTrace(System.err);
            rep = null;
        }
        if (rep == null) {
            Label label = new Label("Error occurred loading SiteSurfer");
            gridbagconstraints.fill = GridBagConstraints.NONE;
            gridbaglayout.setConstraints(label, gridbagconstraints);
            add(label);
        } else {
            // The inner applet grows with the outer one. Its init is called here, after it has been
            // added.
            gridbagconstraints.fill = GridBagConstraints.BOTH;
            gridbaglayout.setConstraints(rep, gridbagconstraints);
            add(rep);
            rep.init();
        }
    }

    public static void main(String[] strings) {
        System.err.println("This is an applet, not an application");
    }
    
    public void start() {
        super.start();
        if (rep != null) {
            rep.start();
            invalidate();
            validate();
            repaint();
        }
    }

    public void stop() {
        if (rep != null)
            rep.stop();

        super.stop();
    }
}
