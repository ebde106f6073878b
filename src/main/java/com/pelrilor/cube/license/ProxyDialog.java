/*
 * Collects proxy settings through a modal JDialog that is built and shown inside the constructor,
 * so construction returns only after the user has left the dialog. OK validates the ProxyPanel
 * fields with onOk and clears the canceled flag. Afterwards getValue returns the entered values
 * under the keys proxy, port, user and passwd. Enter and Escape are bound to the same OK and
 * Cancel actions as the buttons.
 */
package com.pelrilor.cube.license;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ProxyDialog extends JFrame{
    private ProxyPanel proxyPanel;
    private JButton okBttn;
    private JButton cancelBttn;
    private Action  okAction;
    private Action  cancelAction;
    private JDialog proxyDialog;
    /**
     * Starts true, so a dialog closed by Cancel or Escape reports cancellation. Only a validated
     * OK sets it to false.
     */
    boolean canceled=true;
    
    public ProxyDialog(String title){
        // This sets a global default for frames created afterwards, not only for this one.
        JFrame.setDefaultLookAndFeelDecorated(true);
        proxyDialog = new JDialog();
        proxyDialog.setModal(true);
        proxyDialog.setTitle(title);
        proxyDialog.setResizable(false);
        proxyDialog.addWindowListener( new WindowAdapter() {
           public void windowClosing( WindowEvent e ){
               // Closing the window from its title bar ends the whole JVM with status 1 instead of
               // returning a cancel.
               System.exit(1);
           }
        } );
        
        JPanel panel = buildGUI();
        proxyDialog.getContentPane().add(panel);
        initKeyMap(panel);
        proxyDialog.getRootPane().setDefaultButton(okBttn);
        proxyDialog.pack();
        proxyDialog.setLocationRelativeTo(null);
        proxyDialog.show();
    }
    
    /**
     * Returns an empty map when canceled. Otherwise only non-null values are stored, and the panel
     * returns null for unticked sections, so a proxy without authentication yields only proxy and
     * port.
     */
    public Map getValue(){
        Map map = new HashMap();
        if (!canceled){
            if (proxyPanel.getProxy()!=null)    map.put("proxy", proxyPanel.getProxy());
            if (proxyPanel.getPort()!=null)     map.put("port", proxyPanel.getPort());
            if (proxyPanel.getUser()!=null)     map.put("user", proxyPanel.getUser());
            if (proxyPanel.getPassword()!=null) map.put("passwd", proxyPanel.getPassword());
        }
        return map;
    }
    
    public boolean isCanceled(){
        return canceled;
    }
    
    private JPanel buildGUI(){
        proxyPanel = new ProxyPanel();
        
        okAction = new AbstractAction("OK"){
           public void actionPerformed(ActionEvent ae) {
                // The dialog stays open when validation fails, so the user can correct the field
                // named in the error.
                if(onOk()){
                    proxyDialog.dispose();
                    canceled=false;
                }
            }
        };
        okBttn = new JButton(okAction);
        
        cancelAction = new AbstractAction("Cancel"){
           public void actionPerformed(ActionEvent ae) {
               proxyDialog.dispose();
               canceled=true;
            }
        };
        cancelBttn = new JButton(cancelAction);
        
        JPanel bttnPanel = new JPanel();
        bttnPanel.add(okBttn);
        bttnPanel.add(cancelBttn);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(proxyPanel, BorderLayout.CENTER);
        panel.add(bttnPanel, BorderLayout.SOUTH);
        
        return panel;
    }
    
    private void initKeyMap(JComponent panel){
        InputMap iMap = panel.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
        ActionMap aMap = panel.getActionMap();
        
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0  );
        String mappingName = "cancel";
        iMap.put(escKeyStroke, mappingName);
        aMap.put(mappingName, cancelAction );
        
        KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0  );
        mappingName = "ok";
        iMap.put(enterKeyStroke, mappingName);
        aMap.put(mappingName, okAction );
        
    }
    
    private boolean onOk(){
        if(proxyPanel.proxyCboxIsSelected()){
              if(proxyPanel.getProxy().equals("http://")){
                  error(proxyDialog, "Please enter HTTP proxy address");
                  return false;
              }
              else if(!(proxyPanel.getPort().matches("\\d{1,5}"))){
                  error(proxyDialog, "Please enter a valid port number");
                  return false;
              }
        }
        // The username is checked only when authentication is both ticked and enabled, which the
        // panel allows only while the proxy box is ticked. An empty password is accepted.
        if(proxyPanel.userCboxIsSelected() && 
                          proxyPanel.userCboxIsEnabled()  && 
                                (proxyPanel.getUser().length() == 0)){
          error(proxyDialog,"Please enter username required for proxy");
          return false;
        }
        
        return true;
    }
    
    private void error( Component component, String message ){
        JOptionPane.showMessageDialog( component, message, "Error", JOptionPane.ERROR_MESSAGE );
    }
    
    
    
}
