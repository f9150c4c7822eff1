/*
 * Holds every texture region, font, sound and music track as static fields shared by the whole
 * game. queueAssets only places fonts, sounds and music on the inherited asset manager's queue.
 * loadRegions runs once that queue has finished; it looks regions up in the inherited atlas, flips
 * most of them vertically, and reads the loaded fonts and audio into the fields. reloadMusic swaps
 * the music track for a freshly loaded copy. Because the fields are static, whatever the latest
 * loadRegions call stored is what every screen draws.
 */
package go.play.matchx.helper;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import go.play.callback.engine.assets.AssetBase;

public final class Assets extends AssetBase {

    /**
     * directLoading is only passed through to AssetBase.
     */
    public Assets(boolean directLoading) {
        super(directLoading);
    }

    /**
     * Static fields start null and are filled only by loadRegions or reloadMusic, so code that
     * draws before loadRegions runs sees null.
     */
    public static TextureRegion connector, selector, pcePCharger;

    public static BitmapFont scoreFont, normalFont, menuFont;

    public static TextureRegion obsMud, obsSky;

    public static TextureRegion bgBoard, bgMenu,uiName;

    /**
     * pieceYellow is the only colour here without numbered 0–3 variants.
     */
    public static TextureRegion pieceRed, pieceBlue, pieceOrange, pieceGreen, pieceYellow, pieceWhite, piecePurple;

    //pieces
    public static TextureRegion pieceRed0, pieceRed1, pieceRed2, pieceRed3;
    public static TextureRegion pieceBlue0, pieceBlue1, pieceBlue2, pieceBlue3;
    public static TextureRegion pieceOrange0, pieceOrange1, pieceOrange2, pieceOrange3;
    public static TextureRegion pieceGreen0, pieceGreen1, pieceGreen2, pieceGreen3;
    public static TextureRegion pieceWhite0, pieceWhite1, pieceWhite2, pieceWhite3, pieceMashroom, pieceGhost;
    public static TextureRegion piecePurple0, piecePurple1, piecePurple2, piecePurple3;
    public static TextureRegion timeBackground, scoreBackground;


    public static TextureRegion effectBoost1, effectBoost2, effectBoost3;

    public static TextureRegion uiBoost1, uiBoost21, uiBoost22;

    //UI
    public static TextureRegion uiDialog, btnMenu, uiStarFull, uiStarEmpty, uiBarEmpty, uiBarFull;
    public static TextureRegion btnRetry, btnRestart, btnNext, btnResume;

    //level selection
    public static TextureRegion uiLevelSquare, uiLevelSquareLocked, uiStarFullSmall, uiStarEmptySmall, uiCircle, uiCircleGray, uiBackButton;

    // menu
    public static TextureRegion menuHighlight, menuPlay;

    public static TextureRegion pieceBoost3, pieceDown1, pieceDown2, pieceDown3;

    public static TextureRegion uiGuideDialog, uiGensture;

    /**
     * These two are Sprites rather than regions, so each carries its own position and flip state.
     */
    public static Sprite uiTarget, bonusTime;

    public static TextureRegion pause, ranking, share, more, soundon, soundoff;

    /**
     * Sound effects are loaded fully into memory, while the Music track is streamed by libGDX.
     */
    public static Sound matchSound1, matchSound2, matchSound3, selectSound, fallsound, lostSound, winSound;
    public static Music backgroundMusic1;

    @Override
    protected final void queueAssets() {
        // flip = true makes glyphs render the right way up with y-down coordinates, matching the
        // vertically flipped regions below.
        BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
        param.flip = true;
        // load only queues the asset and nothing is available until the manager has finished
        // loading. Each path is later fetched in loadRegions with the same string and type.
        assetManager.load("fonts/scoreFont.fnt", BitmapFont.class, param);
        assetManager.load("fonts/normalFont.fnt", BitmapFont.class, param);
        assetManager.load("fonts/menuFont.fnt", BitmapFont.class, param);

        assetManager.load("sfx/match1.ogg", Sound.class);
        assetManager.load("sfx/match2.ogg", Sound.class);
        assetManager.load("sfx/match3.ogg", Sound.class);
        assetManager.load("sfx/select.ogg", Sound.class);
        assetManager.load("sfx/fall.ogg", Sound.class);
        assetManager.load("sfx/lost.ogg", Sound.class);
        assetManager.load("sfx/win.ogg", Sound.class);


        // reloadMusic unloads and reloads this same path, so the two strings must stay identical.
        assetManager.load("sfx/music1.ogg", Music.class);
    }

    @Override
    public final void loadRegions() {
        // The base version runs first; atlas, used below, is inherited rather than declared here.
        super.loadRegions();
        // backgrounds
        bgBoard = atlas.findRegion("bg_board");
        pieceWhite = atlas.findRegion("pcs/pceWhite");
        pieceWhite0 = atlas.findRegion("pcs/pceWhite0");
        pieceWhite1 = atlas.findRegion("pcs/pceWhite1");
        pieceWhite2 = atlas.findRegion("pcs/pceWhite2");
        pieceWhite3 = atlas.findRegion("pcs/pceWhite3");

        pieceRed = atlas.findRegion("pcs/pceRed");
        pieceRed0 = atlas.findRegion("pcs/pceRed0");
        pieceRed1 = atlas.findRegion("pcs/pceRed1");
        pieceRed2 = atlas.findRegion("pcs/pceRed2");
        pieceRed3 = atlas.findRegion("pcs/pceRed3");

        piecePurple = atlas.findRegion("pcs/pcePurple");
        piecePurple0 = atlas.findRegion("pcs/pcePurple0");
        piecePurple1 = atlas.findRegion("pcs/pcePurple1");
        piecePurple2 = atlas.findRegion("pcs/pcePurple2");
        piecePurple3 = atlas.findRegion("pcs/pcePurple3");

        pieceOrange = atlas.findRegion("pcs/pceOrange");
        pieceOrange0 = atlas.findRegion("pcs/pceOrange0");
        pieceOrange1 = atlas.findRegion("pcs/pceOrange1");
        pieceOrange2 = atlas.findRegion("pcs/pceOrange2");
        pieceOrange3 = atlas.findRegion("pcs/pceOrange3");

        pieceGreen = atlas.findRegion("pcs/pceGreen");
        pieceGreen0 = atlas.findRegion("pcs/pceGreen0");
        pieceGreen1 = atlas.findRegion("pcs/pceGreen1");
        pieceGreen2 = atlas.findRegion("pcs/pceGreen2");
        pieceGreen3 = atlas.findRegion("pcs/pceGreen3");

        pieceYellow = atlas.findRegion("pcs/pceYellow");

        pieceBlue = atlas.findRegion("pcs/pceBlue");
        pieceBlue0 = atlas.findRegion("pcs/pceBlue0");
        pieceBlue1 = atlas.findRegion("pcs/pceBlue1");
        pieceBlue2 = atlas.findRegion("pcs/pceBlue2");
        pieceBlue3 = atlas.findRegion("pcs/pceBlue3");

        pieceBoost3 = atlas.findRegion("pcs/pceBoost3");
        pieceDown1 = atlas.findRegion("pcs/pceDown1");
        pieceDown2 = atlas.findRegion("pcs/pceDown2");
        pieceDown3 = atlas.findRegion("pcs/pceDown3");
        // obstacles
        selector = atlas.findRegion("selector");
        connector = atlas.findRegion("connector");
        obsMud = atlas.findRegion("obsMud");
        obsSky = atlas.findRegion("obsSky");
        pieceMashroom = atlas.findRegion("pcs/pceMashroom");
        pieceGhost = atlas.findRegion("pcs/pceGhost");

        // connector, scoreBackground, timeBackground and the three effectBoost regions are never
        // flipped in this method.
        scoreBackground = atlas.findRegion("scoreBackground");
        timeBackground = atlas.findRegion("timeBackground");

        //boost
        uiBoost1 = atlas.findRegion("uiBoost1");
        uiBoost21 = atlas.findRegion("uiBoost21");
        uiBoost22 = atlas.findRegion("uiBoost22");

        //flip y pieces
        bgBoard.flip(false, true);
        selector.flip(false, true);
        obsMud.flip(false, true);
        obsSky.flip(false, true);
        pieceMashroom.flip(false, true);
        pieceGhost.flip(false, true);

        pieceWhite.flip(false, true);
        pieceWhite0.flip(false, true);
        pieceWhite1.flip(false, true);
        pieceWhite2.flip(false, true);
        pieceWhite3.flip(false, true);

        pieceRed.flip(false, true);
        pieceRed0.flip(false, true);
        pieceRed1.flip(false, true);
        pieceRed2.flip(false, true);
        pieceRed3.flip(false, true);

        piecePurple.flip(false, true);
        piecePurple0.flip(false, true);
        piecePurple1.flip(false, true);
        piecePurple2.flip(false, true);
        piecePurple3.flip(false, true);

        pieceOrange.flip(false, true);
        pieceOrange0.flip(false, true);
        pieceOrange1.flip(false, true);
        pieceOrange2.flip(false, true);
        pieceOrange3.flip(false, true);

        pieceGreen.flip(false, true);
        pieceGreen0.flip(false, true);
        pieceGreen1.flip(false, true);
        pieceGreen2.flip(false, true);
        pieceGreen3.flip(false, true);

        pieceYellow.flip(false, true);

        pieceBlue.flip(false, true);
        pieceBlue0.flip(false, true);
        pieceBlue1.flip(false, true);
        pieceBlue2.flip(false, true);
        pieceBlue3.flip(false, true);

        pieceBoost3.flip(false, true);
        pieceDown1.flip(false, true);
        pieceDown2.flip(false, true);
        pieceDown3.flip(false, true);

        //UI Elements
        uiBoost1.flip(false, true);
        uiBoost21.flip(false, true);
        uiBoost22.flip(false, true);


        // Menu, guide and dialog regions are each looked up and then flipped in the same block, so
        // a newly added region needs both steps.
        uiName = atlas.findRegion("uiName");
        bgMenu = atlas.findRegion("bg_menu");
        menuHighlight = atlas.findRegion("menuHighlight");
        menuPlay = atlas.findRegion("menuPlay");
        uiName.flip(false, true);
        bgMenu.flip(false, true);
        menuHighlight.flip(false, true);
        menuPlay.flip(false, true);
        //game
        uiGuideDialog = atlas.findRegion("uiGuideDialog");
        uiGensture = atlas.findRegion("uiGensture");

        // createSprite returns a new Sprite built from the region, so flipping it below leaves the
        // atlas region itself untouched.
        uiTarget = atlas.createSprite("uiTarget");
        bonusTime = atlas.createSprite("bonustime");
        uiGuideDialog.flip(false, true);
        uiGensture.flip(false, true);
        uiTarget.flip(false, true);
        bonusTime.flip(false, true);
        //UI Elements
        uiDialog = atlas.findRegion("uiDialog");
        btnRetry = atlas.findRegion("btnRetry");
        btnRestart = atlas.findRegion("btnRestart");
        btnNext = atlas.findRegion("btnNext");
        btnResume = atlas.findRegion("btnResume");
        btnMenu = atlas.findRegion("btnMenu");
        uiStarFull = atlas.findRegion("uiStarFull");
        uiStarEmpty = atlas.findRegion("uiStarEmpty");
        uiBarEmpty = atlas.findRegion("uiBarEmpty");
        uiBarFull = atlas.findRegion("uiBarFull");

        uiDialog.flip(false, true);
        btnRetry.flip(false, true);
        btnRestart.flip(false, true);
        btnNext.flip(false, true);
        btnResume.flip(false, true);
        btnMenu.flip(false, true);
        uiStarFull.flip(false, true);
        uiStarEmpty.flip(false, true);
        uiBarEmpty.flip(false, true);
        uiBarFull.flip(false, true);
        //UI Elements
        uiLevelSquare = atlas.findRegion("uiLevelSquare");
        uiLevelSquareLocked = atlas.findRegion("uiLevelSquareLocked");
        uiStarFullSmall = atlas.findRegion("uiStarFullSmall");
        uiStarEmptySmall = atlas.findRegion("uiStarEmptySmall");
        uiCircle = atlas.findRegion("uiCircle");
        uiCircleGray = atlas.findRegion("uiCircleGray");
        uiBackButton = atlas.findRegion("uiBackButton");

        uiLevelSquare.flip(false, true);
        uiLevelSquareLocked.flip(false, true);
        uiStarFullSmall.flip(false, true);
        uiStarEmptySmall.flip(false, true);
        uiCircle.flip(false, true);
        uiCircleGray.flip(false, true);
        uiBackButton.flip(false, true);
        //effcts
        effectBoost1 = atlas.findRegion("effectBoost1");
        effectBoost2 = atlas.findRegion("effectBoost2");
        effectBoost3 = atlas.findRegion("effectBoost3");


        pause = atlas.findRegion("pause");
        pause.flip(false, true);

        ranking = atlas.findRegion("ranking");
        share = atlas.findRegion("share");
        more = atlas.findRegion("more");
        soundon = atlas.findRegion("soundon");
        soundoff = atlas.findRegion("soundoff");

        share.flip(false, true);
        ranking.flip(false, true);
        more.flip(false, true);
        soundon.flip(false, true);
        soundoff.flip(false, true);

        //font
        scoreFont = assetManager.get("fonts/scoreFont.fnt", BitmapFont.class);
        scoreFont.setScale(0.572f);
        normalFont = assetManager.get("fonts/normalFont.fnt", BitmapFont.class);
        normalFont.setScale(0.6f);
        menuFont = assetManager.get("fonts/menuFont.fnt", BitmapFont.class);
        menuFont.setScale(0.6f);


        // assetManager.get throws if the asset is not yet loaded, so loadRegions must follow a
        // completed load of the queue built in queueAssets.
        matchSound1 = assetManager.get("sfx/match1.ogg", Sound.class);
        matchSound2 = assetManager.get("sfx/match2.ogg", Sound.class);
        matchSound3 = assetManager.get("sfx/match3.ogg", Sound.class);
        selectSound = assetManager.get("sfx/select.ogg", Sound.class);
        fallsound = assetManager.get("sfx/fall.ogg", Sound.class);
        lostSound = assetManager.get("sfx/lost.ogg", Sound.class);
        winSound = assetManager.get("sfx/win.ogg", Sound.class);

        backgroundMusic1 = assetManager.get("sfx/music1.ogg", Music.class);
    }

    public final void reloadMusic(){
        // Unloading releases the current track, so any code still holding the old backgroundMusic1
        // reference must not use it afterwards.
        assetManager.unload("sfx/music1.ogg");
        assetManager.load("sfx/music1.ogg", Music.class);
        // finishLoading blocks until every queued asset is loaded, not just the music.
        assetManager.finishLoading();
        // Reassigning the static field makes later plays use the new track.
        backgroundMusic1 = assetManager.get("sfx/music1.ogg", Music.class);
    }
}
