package net.brinevio.evac.game;

public final class ImageSprite extends BaseSprite
{
    static private mojo.Entity prototype = new ImageSprite();
    
    int imageId;
    
    private mojo.Image image;
    
    @Override
    public final void load(mojo.DataReader stream)
    {
        super.load(stream);
        imageId = stream.readShort();
    }
    
    @Override
    public final void start()
    {
        // Loaded only on the first start; a later imageId change keeps the old image.
        if (image == null) {
            image = Base64.loadImage(imageId);
        }
    }
    
    @Override
    public final void update()
    {
        if (visible) {
            image.moveTo(x, y);
            image.setColor(color);
        }
    }
    
    @Override
    public final mojo.Entity newInstance()
    {
        return new ImageSprite();
    }
    
    @Override
    public final mojo.Entity copy()
    {
        // Copies come from the shared prototype; copyFrom() copies imageId but not the image,
        // so each copy loads its own on start.
        return duplicate(prototype, this);
    }    
    
    @Override
    protected final void copyFrom(mojo.Entity other)
    {
        ImageSprite sourceRef = (ImageSprite) other;
        imageId = sourceRef.imageId;
        super.copyFrom(sourceRef);
    }
}
