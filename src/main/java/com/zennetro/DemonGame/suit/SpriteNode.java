package com.zennetro.DemonGame.suit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

import com.zennetro.DemonGame.suit.anim.AnimationExecutor;
import com.zennetro.DemonGame.suit.anim.AnimationSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import org.yaml.snakeyaml.Yaml;

/**
 *
 * SpriteNode holds animation data and manages its sub-nodes
 *
 */

public class SpriteNode {
    public final SUIT suit;
    public final SpriteNode parent;

    public Bitmap bitmap;

    /**
     * Children are looked up by name here, while sortedChildren keeps creation order for drawing.
     * Reusing a name replaces the map entry only. The old node then stays in the draw list but is
     * no longer found or updated.
     */
    private final Map<String, SpriteNode> children = new HashMap<String, SpriteNode>();
    private final List<SpriteNode> sortedChildren = new ArrayList<SpriteNode>();
    private final Matrix matrix = new Matrix();
    private final Matrix tmpMatrix = new Matrix();
    private final AnimationExecutor animationExecutor = new AnimationExecutor(this);
    private Paint paint = new Paint();
    private Bitmap bmpBuffer = null;

    /**
     * The translation of this SpriteNode.
     */
    public Vector2f translation = new Vector2f(0, 0);

    /**
     * The scale of this SpriteNode.
     */
    public Vector2f scale = new Vector2f(1, 1);

    /**
     * The rotation of this SpriteNode.
     */
    public float rotation = 0;

    /**
     * The center vector of this SpriteNode, in pixel.
     */
    public Vector2f centerPos = new Vector2f(0, 0);

    /**
     * The center vector of this SpriteNode, relative to its width and height of Bitmap.
     */
    public Vector2f center = new Vector2f(Float.NaN, Float.NaN);

    /**
     * The anchor vector of this SpriteNode, in pixel.
     */
    public Vector2f anchorPos = new Vector2f(0, 0);

    /**
     * The anchor vector of this SpriteNode, relative to its width and height of Bitmap.
     */
    public Vector2f anchor = new Vector2f(Float.NaN, Float.NaN);

    /**
     * The alpha channel of this SpriteNode,
     */
    public float alpha = 1;

    /**
     * The color channels of this SpriteNode, with alpha = 1
     */
    public Vector3f color = new Vector3f(1, 1, 1);

    /**
     * invisible SpriteNodes ignore all draw operations.
     */
    public boolean isVisible = true;


    /**
     * The animations holder of this SpriteNode
     */
    private Map<String, AnimationSet> animations;


    /**
     * Create a root SpriteNode.
     * @param suit this root SpriteNode's SUIT.
     */
    SpriteNode(SUIT suit){
        this.suit = suit;
        this.parent = null;
        init();
    }

    /**
     * Create a SpriteNode with the given parent.
     * @param parent this SpriteNode's parent.
     */
    SpriteNode(SpriteNode parent){
        this.parent = parent;
        this.suit = parent.suit;
        init();
    }

    private void init(){
        paint.setFilterBitmap(true);
    }

    /**
     * Create a child SpriteNode with the given name
     * @param name the child's name
     * @return the created SpriteNode
     */
    public SpriteNode createSpriteNode(String name){
        SpriteNode node = new SpriteNode(this);
        children.put(name, node);
        sortedChildren.add(node);
        return node;
    }

    /**
     * Get a child by its related path
     * @param name the path relative to this
     * @return the child found
     */
    public SpriteNode getChild(String name){
        // A null path is this node. The path splits at the first dot, so "a.b.c" looks up "a" and
        // then "b.c" below it. An unknown segment anywhere in the path returns null.
        if(name == null){
            return this;
        }else{
            String[] splits = name.split("[.]", 2);
            SpriteNode child = children.get(splits[0]);
            if(splits.length == 1 || child == null){
                return child;
            }else{
                return child.getChild(splits[1]);
            }
        }
    }

    /**
     * Play an animation of a child's animation
     * @param name an animation or a (child, animation) pair which can be played by getChild(name.beforeLastDot()).play(name.afterLastDot())
     */
    public void playAnimation(String name){
        System.out.println("PlayAni: " + name);
        // Splits at the last dot: "Body.Arm.Wave" plays "Wave" on Body.Arm. A name without a dot
        // plays on this node.
        int idx = name.lastIndexOf('.');
        if(idx == -1){
            doPlayAnimation(name);
        }else{
            SpriteNode node = getChild(name.substring(0, idx));
            if(node == null){
                System.err.println("SUIT: Invaild Path: " + name);
            }else{
                node.doPlayAnimation(name.substring(idx+1));
            }
        }
    }

    private void doPlayAnimation(String name){
        AnimationSet animationSet = null;
        // "Stop", in any case, passes null to the executor. An unknown name leaves the current
        // animation unchanged.
        if(!name.equalsIgnoreCase("Stop")){
            animationSet = animations == null ? null : animations.get(name);
            if(animationSet == null){
                System.err.println("SUIT: Invaild AnimationExecutor: " + name);
                return;
            }
        }
        animationExecutor.play(animationSet);
    }

    /**
     * Update the node with the previous duration
     * @param delta the duration Unit: millisecond
     */
    public void onUpdate(float delta){
        // Each node advances before its children, using the same delta in milliseconds.
        animationExecutor.update(delta);
        for(SpriteNode child : children.values()){
            child.onUpdate(delta);
        }
    }

    /**
     * update the matrix
     * @param parentMatrix the parent's matrix
     */
    public void transform(Matrix parentMatrix){
        // Rebuilt from the parent's matrix on every draw, so the local fields can change freely
        // between frames.
        if(parentMatrix != null){
            matrix.set(parentMatrix);
        }else{
            matrix.reset();
        }

        // Relative values override the pixel values only when set and a bitmap is present. For
        // example, center.x 0.5 on a 200 px wide bitmap gives centerPos.x 100.
        if(bitmap != null){
            if(!Float.isNaN(center.x)){
                centerPos.x = bitmap.getWidth()*center.x;
            }
            if(!Float.isNaN(center.y)){
                centerPos.y = bitmap.getHeight()*center.y;
            }

            if(!Float.isNaN(anchor.x)){
                anchorPos.x = bitmap.getWidth()*anchor.x;
            }
            if(!Float.isNaN(anchor.y)){
                anchorPos.y = bitmap.getHeight()*anchor.y;
            }
        }
        // Rotates and scales about the center, then shifts so the anchor lands on translation.
        // With anchor (0.5, 0.5) on a 100x60 bitmap and translation (300, 200), the top-left goes
        // to (250, 170). preConcat applies this before the parent's matrix.
        tmpMatrix.reset();
        tmpMatrix.postRotate(rotation, centerPos.x, centerPos.y);
        tmpMatrix.postScale(scale.x, scale.y, centerPos.x, centerPos.y);
        tmpMatrix.postTranslate(translation.x-anchorPos.x, translation.y-anchorPos.y);
        matrix.preConcat(tmpMatrix);
    }

    /**
     * draw on canvas
     * @param canvas the canvas
     * @param parentMatrix the parent's matrix
     */
    public void draw(Canvas canvas, Matrix parentMatrix){
        if(isVisible){
            transform(parentMatrix);


            Canvas drawCanvas = canvas;
            Matrix drawMatrix = matrix;
            Paint drawPaint = paint;
            boolean isMaskEnabled;
            // A visible child named exactly "Mask" redirects this node and its other children into
            // an offscreen buffer. The mask is then multiplied in, and the buffer is drawn with
            // this node's matrix. The buffer size comes from the mask's bitmap on first use.
            SpriteNode mask = getChild("Mask");
            isMaskEnabled = mask != null && mask.isVisible;
            if(isMaskEnabled){
                if(bmpBuffer == null){
                    bmpBuffer = Bitmap.createBitmap(mask.bitmap.getWidth(), mask.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }
                bmpBuffer.eraseColor(0);
                drawCanvas = new Canvas(bmpBuffer);
                drawMatrix = new Matrix();
                // Inside the buffer, no paint is used, so alpha and blend mode apply once, when
                // the buffer is composited below.
                drawPaint = null;
            }

            if(bitmap != null){
                // Only the direct parent's alpha is multiplied in. For example, 0.5 under a parent
                // at 0.5 gives 0.25, which is 64.
                float alpha_ = alpha;
                if(parent!=null){
                    alpha_ *= parent.alpha;
                }
                paint.setColor(Color.argb(Utils.colorF2I(alpha_), Utils.colorF2I(color.x), Utils.colorF2I(color.y), Utils.colorF2I(color.z)));
                drawCanvas.drawBitmap(bitmap, drawMatrix, drawPaint);
            }
            for(SpriteNode child : sortedChildren){
                // The mask is drawn last, over everything else.
                if(child != mask)
                    child.draw(drawCanvas, drawMatrix);
            }

            if(isMaskEnabled){
                mask.drawMask(drawCanvas, drawMatrix);
                canvas.drawBitmap(bmpBuffer, matrix, paint);
            }
        }
    }

    /**
     * The multiply blend scales the buffer's existing pixels by the mask's pixels. This uses the
     * mask's own alpha only. It replaces this node's paint, which drops any BlendMode filter.
     */
    public void drawMask(Canvas canvas, Matrix parentMatrix){
        if(isVisible){
            transform(parentMatrix);

            if(bitmap != null){
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.argb(Utils.colorF2I(alpha), Utils.colorF2I(color.x), Utils.colorF2I(color.y), Utils.colorF2I(color.z)));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }



    /**
     * Returns false for keys it does not know, so load can treat them as animations or children.
     * Vectors are lists: [x, y], or [r, g, b] for Color. A wrong type or a short list throws to
     * the caller.
     */
    public boolean set(String key, Object val){
        boolean isSuccess = true;
        if(key.equalsIgnoreCase("Position") || key.equalsIgnoreCase("Translate")){
            List<Number> list = (List<Number>) val;
            translation.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("Scale")){
            List<Number> list = (List<Number>) val;
            scale.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("Center")){
            List<Number> list = (List<Number>) val;
            center.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("CenterPos")){
            List<Number> list = (List<Number>) val;
            centerPos.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("Anchor")){
            List<Number> list = (List<Number>) val;
            anchor.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("AnchorPos")){
            List<Number> list = (List<Number>) val;
            anchorPos.set(list.get(0).floatValue(), list.get(1).floatValue());
        }else if(key.equalsIgnoreCase("Rotate")){
            rotation = ((Number)val).floatValue();
        }else if(key.equalsIgnoreCase("Color")){
            List<Number> list = (List<Number>) val;
            color.set(list.get(0).floatValue(), list.get(1).floatValue(), list.get(2).floatValue());
        }else if(key.equalsIgnoreCase("Alpha")){
            alpha = ((Number)val).floatValue();
        }else if(key.equalsIgnoreCase("Visible")){
            isVisible = (boolean) val;
        }else if(key.equalsIgnoreCase("BlendMode")){
            String mode = val.toString();
            if("Lighten".equalsIgnoreCase(mode)){
                paint.setColorFilter(new PorterDuffColorFilter(0xFFFFFF, PorterDuff.Mode.LIGHTEN));
            }else if("Add".equalsIgnoreCase(mode)){
                paint.setColorFilter(new PorterDuffColorFilter(0xFFFFFF, PorterDuff.Mode.ADD));
            }else{
                // Any other mode value clears the filter.
                paint.setColorFilter(null);
            }

        }else if(key.equalsIgnoreCase("Image")){
            // Image names are relative to suit/images/ in the assets. If loading fails, bitmap is
            // null and only the children draw.
            String fn = "suit/images/" + val.toString();
            bitmap = suit.load(fn);
            if(bitmap == null){
                System.err.println("SUIT: Load Image Failed: " + fn);
            }
        }else{
            isSuccess = false;
        }
        return isSuccess;
    }

    public void load(String name){
        try (InputStream in = suit.getResources().getAssets().open(name)) {
            load(in);
        } catch (IOException ex){
            // Wrapped so callers need not handle IOException.
            throw new RuntimeException(ex);
        }
    }

    public void load(InputStream in){
        // The YAML document's top level must be a mapping.
        load((Map<String, Object>)new Yaml().load(in));
    }

    public void load(Map<String, Object> data){
        // Each key is handled on its own. A failure is logged, and the remaining keys still load.
        // Children are created, and later drawn, in the map's iteration order.
        for(Map.Entry<String, Object> entry : data.entrySet()){
            String key = entry.getKey();
            try{
                if(!set(key, entry.getValue())){
                    if(key.equalsIgnoreCase("Animation")){
                        Map<String, Object> nodeData = (Map<String, Object>)entry.getValue();
                        animations = AnimationSet.loadAll(nodeData);
                    }else if(key.equalsIgnoreCase("Curve") || key.equalsIgnoreCase("TimingCurve")){
                        // not a child node; skipped
                    }else{
                        Map<String, Object> nodeData = (Map<String, Object>)entry.getValue();
                        // The child is attached before its data loads, so a child whose nested
                        // keys fail still exists with whatever it loaded.
                        SpriteNode node = createSpriteNode(key);
                        node.load(nodeData);
                    }
                }

            }catch (Exception ex){
                System.err.println("SUIT: Error Key: " + key);
                ex.printStackTrace();
            }
        }
    }
}
