/*
 * Loads 2-D coordinates for each individual and a dissimilarity matrix, runs the multithreaded
 * STMP clustering on a 10 by 10 hexagonal map, and draws the individuals and the map's prototypes
 * in a Swing window. main fills the static fields that paintComponent reads. Until stmp, partition
 * and assignmentProbability are all set, painting returns early, so the window stays blank while
 * the algorithm runs. Prototype positions are recomputed from the final probabilities on every
 * repaint rather than read from the algorithm.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class STMPTest extends JPanel
{
	private static final long serialVersionUID = -509121204338745476L;

	/**
	 * Static state that main writes and paintComponent reads on the Swing painting thread; the
	 * result fields stay null until iterate returns.
	 */
	static Map map;
	
	static STMP stmp;
	
    static Partition partition;
    
    static double[][] assignmentProbability;
    
    static double[][] neighborhoodValues;
	
	/**
	 * Must follow the matrix row order, because computePrototypeCoord pairs individualCoord[i]
	 * with assignmentProbability[i].
	 */
	static Coord[] individualCoord;
	
	/**
	 * One point per map node, allocated in main before the window is shown and overwritten in
	 * place by computePrototypeCoord.
	 */
	static Coord[] prototypeCoord;
	
	/**
	 * After the two header lines, reads size lines, each giving x then y separated by spaces, and
	 * stores them in individualCoord only once all have been read. Only IOException becomes false;
	 * a malformed or short line raises an unchecked exception instead.
	 */
	public static boolean loadCoordinates(String filename)
	{
		try (BufferedReader stream = new BufferedReader(new FileReader(filename)))
	    {
	    	String line;
	    	
	    	// the first line is skipped, the second one holds "...:size"
	    	line = stream.readLine();
	    	line = stream.readLine();

	    	int index = line.indexOf(':');
	    	// Everything after the first colon, trimmed, is the count, so "points : 3" gives 3.
	    	int size = Integer.parseInt(line.substring(index+1).trim());
	    	
	    	Coord[] tabPt = new Coord[size];
	    	
	    	for(int i=0; i<size;i++)
	    	{
	    		line = stream.readLine();
	    		
	    		StringTokenizer st = new StringTokenizer(line," ");
	    		tabPt[i] = new Coord();
	    		tabPt[i].x = Double.parseDouble(st.nextToken());
	    		tabPt[i].y = Double.parseDouble(st.nextToken());
	    	}
	    	
	    	stream.close();
	    	individualCoord = tabPt;
	    	
	    	return true;
	    }
	    catch (IOException e)
	    { 
	    	return false;
	    }
	}	
	
    
    /**
     * Places node j at a weighted mean of the individual coordinates, where the weight of
     * individual i is the sum over nodes j2 of
     * neighborhoodValues[j][j2]*assignmentProbability[i][j2]. Example: weights 1 and 3 on points
     * at x=0 and x=1 give x=0.75. Needs neighborhoodValues and assignmentProbability from a
     * finished run.
     */
    public void computePrototypeCoord()
    {
      for(int j=0; j<map.getNbNode(); j++)
      {
        prototypeCoord[j].x = 0; prototypeCoord[j].y = 0;
        
        double sum = 0;
        for(int i=0; i<individualCoord.length; i++)
        {
          double coef = 0;
          for(int j2=0; j2<map.getNbNode(); j2++)
          {
            coef += neighborhoodValues[j][j2]*assignmentProbability[i][j2];
          }
          sum += coef;
          
          prototypeCoord[j].x += coef*individualCoord[i].x;
          prototypeCoord[j].y += coef*individualCoord[i].y;
        }
        
        // Dividing by the summed weights turns the accumulated weighted sum into a mean.
        prototypeCoord[j].x /= sum;
        prototypeCoord[j].y /= sum;
      }
    }
    
    
	@Override
	public void paintComponent(Graphics g)
	{
      super.paintComponent(g);
      
      if(individualCoord == null)
        System.err.println("tabPoint null");
      
      if(stmp == null)
        System.err.println("stmp null");
      
      if(partition == null)
        System.err.println("partition null");
      
      if(assignmentProbability == null)
        System.err.println("assignmentProbability null");
      
      // Nothing is drawn until main has stored the results after iterate; neighborhoodValues is
      // set in the same step.
      if(individualCoord == null || stmp == null || partition == null || assignmentProbability == null)
        return;
      
      this.computePrototypeCoord();
      
      g.setColor(Color.BLACK);
      for(int i=0; i<individualCoord.length; i++)
      {
        // Each individual is drawn as a 3-pixel cross. Coordinates are scaled by 800 and shifted
        // by 100, so x=0.5 lands at pixel 500 and the range 0 to 1 spans pixels 100 to 900 of the
        // 1000-pixel panel.
        g.drawLine(100+(int)(800*individualCoord[i].x-1),
                   100+(int)(800*individualCoord[i].y  ),
                   100+(int)(800*individualCoord[i].x+1),
                   100+(int)(800*individualCoord[i].y  ));
        
        g.drawLine(100+(int)(800*individualCoord[i].x),
                   100+(int)(800*individualCoord[i].y-1),
                   100+(int)(800*individualCoord[i].x),
                   100+(int)(800*individualCoord[i].y+1));
      }
      
      g.setColor(Color.RED);
      // Each prototype is drawn as its node index, placed at its computed position.
      for(int j=0; j<map.getNbNode(); j++)
        g.drawString(String.valueOf(j),
                     100+(int)(800*prototypeCoord[j].x),
                     100+(int)(800*prototypeCoord[j].y));
	}
	
	
	public static void main(String[] args) throws InterruptedException, IOException 
	{    
    // Expects exactly two arguments: the matrix path, then the coordinate file path.
    if(args.length != 2)
    {
      System.err.println("usage : matrixPath coordinatesPath");
      System.err.println("matrix must be saved in text format");
      System.exit(0);
    }
    
		individualCoord = null;
		prototypeCoord = null;
    stmp = null;
    partition = null;
    assignmentProbability = null;
    
		if(!loadCoordinates(args[1]))
		{
			System.out.println("Error : loading coordinates");
			System.exit(0);
		}
    
    DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(args[0]));
    if(dm == null)
    {
      System.out.println("Error : loading dissimilarity matrix");
      System.exit(0);
    }
    
    // map dimension
    int sizeH = 10;
    int sizeV = 10;
    
    // map creation (hexagonal map)
    map = new HexagonalMapGraphDistance(sizeH, sizeV);  // hexagonal map

    // STMP algorithm parameter
    int nbMaxIteration = 50;
    double ratio  = 1.1;
    double neighborhoodFunctionDispersion = 1.5;
    double initialInverseTemperature = 7;
    System.out.println("initialInverseTemperature = "+initialInverseTemperature);

      
    // STMP algorithm creation
    stmp = new STMP_MTBIS(dm, map, 3);
    stmp.setParameter(nbMaxIteration, ratio, initialInverseTemperature, AbstractSTMP.AssignmentCostScheme.OPTIMAL, neighborhoodFunctionDispersion, 0.1);
    
    // Allocated before the window exists, so a repaint never meets null entries.
    prototypeCoord = new Coord[map.getNbNode()];
    for(int j=0; j<map.getNbNode(); j++)
      prototypeCoord[j] = new Coord();
    
    // display what's going on
    JFrame fenetre = new JFrame();
    fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JPanel stmpTest = new STMPTest();
    stmpTest.setPreferredSize(new Dimension(1000,1000));
    fenetre.getContentPane().add(stmpTest,BorderLayout.CENTER);
    fenetre.pack();
    fenetre.setVisible(true);
    
		System.out.println("debut");
		Thread.sleep(1000);
		long deb = System.currentTimeMillis();
		// Runs on the main thread and blocks until the workers finish; iterate clamps the request
		// to the iterations that remain, and the printed duration covers only this call.
		stmp.iterate(50);
		long fin = System.currentTimeMillis();
		System.out.println("duree:"+(fin-deb));
    // Read only after iterate has returned, so the repaint that follows draws the final state.
    partition = stmp.getPartition();
    assignmentProbability = stmp.getAssignmentProbability();
    neighborhoodValues = stmp.getNeighborhoodValues();
    fenetre.repaint();
		
		
    System.out.println("fin!!!!!!");
	}
    
}
