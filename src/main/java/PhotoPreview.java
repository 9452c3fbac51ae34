/*
 * Canvas that draws a scaled page preview as a grid of photo cells, with optional white gutters,
 * date strips, narrowed photo shapes and red crop marks. Each setter stores one option and calls
 * repaint, so paint recomputes the whole layout from the fields.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class PhotoPreview extends Canvas
{ // l'aperçu
  private int perline=2;
  private int percol=2;
  private boolean landscape=true;
  private boolean whitemarg=false;
  private boolean showdate=false;
  private boolean marks=false;
  private boolean fullpict=false;
  // variable privee
  private int top=30; // marges de la page en pour mille
  private int left=30; // de la largeur par rapport au bord
  private int right=30; // ces marges sont orientees par
  private int bottom=50; // rapport au format paysage/portrait
  /**
   * Short page side is the long side times aspect over 1000.
   */
  private int aspect=707; // format A4 en pour mille
  public void paint(Graphics g)
  { // dessine la page
    int ca,co,lt,hp;
    int x,y,w,h,l,h1;
    int tm,lm,bm,rm;
    int margl,margc;
    int wb=getWidth();
    int hb=getHeight();
    g.setColor(Color.lightGray);
    g.fillRect(0,0,wb,hb);
    g.setColor(Color.darkGray);
    g.drawRect(0,0,wb-1,hb-1);
    g.setColor(Color.black);
    // Keeps the page inside the dark one-pixel frame after translating by one pixel.
    wb-=3;
    hb-=3;
    g.translate(1,1);
    if(landscape)
    { hp=wb;
      // Landscape puts the long side across the width: wb=397 gives lt=280, centred vertically by
      // co.
      lt=wb*aspect/1000;
      ca=0;
      co=(hb-lt)/2;
      // Margins are rotated a quarter turn, so the stored top margin lands on the left side.
      tm=lt*right/1000;
      lm=hp*top/1000;
      bm=lt*left/1000;
      rm=hp*bottom/1000;
    }
    else
    { lt=hb;
      hp=hb*aspect/1000;
      ca=(wb-hp)/2;
      co=0;
      tm=lt*top/1000;
      lm=hp*left/1000;
      bm=lt*bottom/1000;
      rm=hp*right/1000;
    }
    margl=margc=0;
    // The gutter is the smallest of the four margins and is added on each side of every cell.
    if(whitemarg)
    { margl=tm;
      if(lm<margl)
        margl=lm;
      if(bm<margl)
        margl=bm;
      if(rm<margl)
        margl=rm;
      margc=margl;
    }
    g.clearRect(ca,co,hp,lt);
    g.drawRect(ca,co,hp,lt);
    // Example: hp=400, lm=rm=12, margc=12, perline=2 gives (400-24-24)/2=176; a count of zero
    // would divide by zero.
    w=(hp-lm-rm-((2*(perline-1))*margc))/perline;
    h=(lt-tm-bm-((2*(percol-1))*margl))/percol;
    y=co+tm;
    for(l=0;l<percol;l++)
    { x=ca+lm;
      for(int c=0;c<perline;c++)
      { g.setColor(new Color(230,230,230));
        if(fullpict)
        { if(w>h)
          { h1=w*9/10;
            g.fillRect(x+(w-h1)/2,y,h1,h);
          }
          else
          { h1=h*9/10;
            g.fillRect(x,y+(h-h1)/2,w,h1);
          }
        }
        else
          g.fillRect(x,y,w,h);
        g.setColor(Color.black);
        g.drawRect(x,y,w,h);
        if(showdate)
          g.fillRect(x+w*2/3,y+h*9/10,w*3/10,2);
        x+=w+margc*2;
      }
      y+=h+margc*2;
    }
    if(marks)
    { g.setColor(Color.red);
      // Marks start at the outer edge of the first cell's gutter and run out into the margins.
      y=co+tm-margl;
      x=ca+lm-margc;
      g.drawLine(x,y,x-lm,y); // coins haut/gauche
      g.drawLine(x,y,x,y-tm); // en colonne
      for(int c=0;c<perline;c++)
      { x+=w+margc*2;
        g.drawLine(x,y,x,y-tm);
      }
      g.drawLine(x,y,x+rm,y);
      x=ca+lm-margc;
      for(l=0;l<percol;l++)
      { y+=h+margc*2;
        g.drawLine(x,y,x-lm,y);
        g.drawLine(ca+hp-rm+margl,y,ca+hp+margl,y);
      }
      x=ca+lm-margc;
      g.drawLine(x,y,x,y+bm);
      for(int c=0;c<perline;c++)
      { x+=w+margc*2;
        g.drawLine(x,y,x,y+bm);
      }
      g.setColor(Color.black);
    }
  }
  public void setPerCol(int n)
  { percol=n;
    repaint();
  }
  public void setPerLine(int n)
  { perline=n;
    repaint();
  }
  public void setLandscape(boolean b)
  { landscape=b;
    repaint();
  }
  public void setWhiteMargins(boolean b)
  { whitemarg=b;
    repaint();
  }
  public void setShowDate(boolean b)
  { showdate=b;
    repaint();
  }
  public void setCropMarks(boolean b)
  { marks=b;
    repaint();
  }
  public void setFullPict(boolean b)
  { fullpict=b;
    repaint();
  }
}
