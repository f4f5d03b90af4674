/*
 * Lets the player buy a product through the platform billing service. load() reads three label
 * strings that buildUI() places on the page. onShow() rebuilds the page, checks that the device is
 * online, gets the service, registers as its listener and connects if needed. onHide() clears the
 * request and unregisters. Action 2 (or command 7) looks up the "trial" product, stores its SKU in
 * pendingSku and posts this screen so run() calls purchase(). A later product-list event (5)
 * reports success or failure for that SKU.
 */
package net.brinevio.evac.game;

/**
 * Screen for managing purchases. Manages the state of the BillingService, and displays UI based on
 * the service's result. Monitors the pending status of a purchase request, which is known to the UI
 * before the purchase request actually begins.
 */
public final class PurchaseScreen extends Screen {
    /**
     * Kept across shows once obtained; addListener in onShow() is paired with removeListener in
     * onHide().
     */
    private BillingService billing;
    private mojo.Font font;
    /**
     * While this is set, command 7 is ignored; only onHide() clears it.
     */
    private String pendingSku;  // String, else null
    
    // writeable elements
    private Padding listLayout;
    private Style bodyText;
    private Style pendingText;
    
    /**
     * Strings read by load(); empty first or second strings leave their label out, while the third
     * is always added.
     */
    private String firstSku;
    private String secondSku;
    private String thirdSku;
    
    @Override
    public final void load(mojo.DataReader stream)
    {
        firstSku = stream.readString();
        secondSku = stream.readString();
        thirdSku = stream.readString();
    }
    
    @Override
    public final void onShow()
    {
        super.onShow();
        
        // check and connect to service:
        rebuild();
        
        if (!mojo.Platform.isOnline()) {
            showMessage("Connection Failed", false);
        } else {
            if (null == billing) {
                billing = mojo.Platform.getBilling();
                if (null == billing) {
                    showMessage("Service Unavailable", false);
                    // With no service the screen does not register as a listener, and later
                    // billing events are not received.
                    return;
                }
            }
            
            billing.addListener(this);
            if (!billing.isConnected()) {
                showMessage("Connecting...", true);
                billing.connect();
            }
        }
    }
    
    @Override
    public final void onCommand(int command)
    {
        switch (command)
        {
          case 7:
            // The purchase starts only when no request is pending and the screen is not busy.
            if (pendingSku == null && isBusy() == false) {
                onAction(2);
            }
            break;
            
          default:
            super.onCommand(command);
            break;
        }
    }
    
    @Override
    public final void onHide()
    {
        pendingSku = null;
        if (billing != null) {
            billing.removeListener(this);
        }
    }
    
    @Override
    public final void onEvent(int type, Object source, Object tag)
    {
        // Any event from the current message box just closes it.
        if (source == message) {
            hideMessage();
        } else if (source == billing) {
            switch (type) {
              case 1:
                showMessage("Service Unavailable", false);
                break;
                
              case 2:
                // reinitialize UI
                rebuild();
                break;
                
              case 5:
                // For event 5 the tag holds the product states. A result is shown only if a
                // purchase was requested: "Thank you!" if that SKU is now purchased, otherwise
                // "Purchase Failed".
                ProductState[] products = (ProductState[]) tag;
                if (pendingSku != null) {
                    ProductState product = ProductState.findBySku(products, pendingSku);
                    if (product != null && product.isPurchased()) {
                        showMessage("Thank you!", false);
                        break;
                    }
                    showMessage("Purchase Failed", false);
                }
                break;
                
              default:
                break;
            }
        } else {
            super.onEvent(type, source, tag);
        }
    }
    
    @Override
    public final void run()
    {
        // Posted by onAction() case 2; it gets the service again rather than reading the field and
        // buys pendingSku, which was set just before posting.
        BillingService billing = mojo.Platform.getBilling();
        if (billing != null) {
            billing.purchase(pendingSku);
        }
    }
    
    @Override
    protected final void onAction(int key)
    {
        // Only the low 8 bits of the key select the action.
        switch (key & 255) {
          case 1:
            close();
            break;
            
          case 2:
            Product product = Product.findByKey("trial");
            // If there is no "trial" product, nothing happens and no message is shown.
            if (product == null) {
                break;
            }
            
            showMessage("Requesting Purchase...", true);
            pendingSku = product.sku;
            mojo.Platform.post(this);
            break;
            
          default:
            break;
        }
    }
    
    @Override
    protected final void buildFooter(Panel menu)
    {
        addBackButton(menu, 1);
    }
    
    @Override
    protected final void buildUI(Panel menu)
    {
        addHeader(menu, 0, 0, 0);
        
        font = HighScoreScreen.bodyFont;
        
        Style.create(1, 3);
        
        listLayout = new Padding(4, 2);
        
        bodyText = new Style();
        bodyText.align = 3;
        
        // The width of shared image 32 sets the width of the status line.
        mojo.Image line = Base64.sharedImage(32);
        int limit = line.width();
        line.height();
        pendingText = new Style();
        pendingText.align = 3;
        pendingText.gap = 0;
        pendingText.setWidth(limit, 0);
        
        Style.create(0, 3);
        Style.create(0, 3);
        
        menu.reset();
        menu.setPadding(new Padding(4, 2));
        
        mojo.Font normalButton = HighScoreScreen.buttonFont;
        
        Style where = Style.create(0, 3);
        
        // Empty strings from load() leave the label out.
        if (firstSku.length() > 0) { addLabel(menu, firstSku, normalButton, -1, where); }
        
        // The second label uses the body font, while the first uses the button font.
        if (secondSku.length() > 0) { addLabel(menu, secondSku, font, -1, where); }
        
        Style indent = new Style();
        indent.inset = 24;
        indent.spacing = 0;
        // An indented panel that holds the status indicator with the line image.
        Panel dataSide = new Panel();
        dataSide.setPadding(new Padding(70, 1));
        dataSide.setStyle(indent);
        menu.add((Widget) dataSide);
        
        Indicator status = new Indicator();
        status.setPadding(listLayout);
        status.setStyle(bodyText);
        
        line = Base64.sharedImage(32);
        Style pendingTextStyle = pendingText;
        Toggle lineWidget = new Toggle();
        lineWidget.setStyle(pendingTextStyle);
        lineWidget.setImage(line);
        lineWidget.setColor(-1);
        status.add(lineWidget);
        
        dataSide.add((Widget) status);
        
        // The status indicator reports events to this screen through onEvent().
        status.setMode(2);
        
        status.setListener(this);
        
        // The third label is always added and is enabled with action 16.
        Icon restoreButton = addLabel(menu, thirdSku, font, -1, where);
        restoreButton.setEnabled(true);
        restoreButton.setAction(16);
    }
}
