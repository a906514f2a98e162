/*
 * Runs a soft k-means on a dissimilarity matrix read from a text file and animates it in a Swing
 * window, drawing each individual at its 2D position from a second file and each prototype as a
 * probability-weighted mean of those positions. main loads the coordinates, then the matrix, sets
 * up the annealing with 5 prototypes and opens the window. It then runs one step per loop pass,
 * stores the assignment probabilities in static fields and requests a repaint. paintComponent
 * reads those same static fields.
 */
package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

import fr.inria.axis.clustering.Partition;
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

public class TestDSKMeans extends JPanel{
	private static final long serialVersionUID = -509121204338745476L;
	static DissimilaritySoftKMeans dsKMeans;
	static Partition partition;
	static double[][] assignmentProbability;
	static Coord[] individualCoord;
	static Coord[] prototypeCoord;
	
	/**
	 * Expects this layout: one ignored line, a line holding the point count after a colon (e.g.
	 * "points: 3" gives 3), then one line per point whose first two space-separated tokens are x
	 * and y. Only an IOException yields false; a bad number throws NumberFormatException, which is
	 * not caught here.
	 */
	static public boolean loadCoordinates(String filename){
		try (BufferedReader stream = new BufferedReader(new FileReader(filename))) {
			String line;
			// first line is skipped
	        line = stream.readLine();
	        // next line gives the number of points after a ':'
	        line = stream.readLine();
	        int index = line.indexOf(':');
	        int size = Integer.parseInt(line.substring(index + 1).trim());
	        Coord[] tabPt = new Coord[size];
	        for (int i = 0; i < size; i++) {
	        	line = stream.readLine();
	        	StringTokenizer st = new StringTokenizer(line, " ");
	        	tabPt[i] = new Coord();
	        	tabPt[i].x = Double.parseDouble(st.nextToken());
	        	tabPt[i].y = Double.parseDouble(st.nextToken());
	        	
	        }	        
	        individualCoord = tabPt;
	        return true;
		}
		catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Each prototype is the mean of all individuals weighted by column j of the probabilities: two
	 * points at x=0 and x=1 with weights 0.25 and 0.75 give x=0.75. Rows are individuals and must
	 * line up with individualCoord.
	 */
	public void computePrototypeCoord(){
		for(int j = 0 ; j < assignmentProbability[0].length; j++){
			prototypeCoord[j].x = 0.0;
			prototypeCoord[j].y = 0.0;
			double sum = 0.0;
			for(int i = 0 ; i < individualCoord.length; i++){
				sum += assignmentProbability[i][j];
				prototypeCoord[j].x += assignmentProbability[i][j]*individualCoord[i].x;
				prototypeCoord[j].y += assignmentProbability[i][j]*individualCoord[i].y;
			}
			prototypeCoord[j].x /= sum;
			prototypeCoord[j].y /= sum;
		}
	}
	
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		// The window shows before the first annealing step hands the probabilities over.
		if(assignmentProbability == null)
			return;
		computePrototypeCoord();
		g.setColor(Color.BLACK);
		// Each point is drawn as a 3-pixel plus sign, scaled by 800 and shifted by 100, so x=0.5
		// lands at pixel 500 of the 1000-pixel panel.
		for(int i = 0; i < individualCoord.length; i++){
			g.drawLine(100+(int)(800.0*individualCoord[i].x-1),100+(int)(800.0*individualCoord[i].y),
					100+(int)(800.0*individualCoord[i].x+1),100+(int)(800.0*individualCoord[i].y));
			g.drawLine(100+(int)(800.0*individualCoord[i].x),100+(int)(800.0*individualCoord[i].y-1),
					100+(int)(800.0*individualCoord[i].x),100+(int)(800.0*individualCoord[i].y+1));
		}
		
		g.setColor(Color.RED);
		for(int j = 0; j < assignmentProbability[0].length; j++){
			// The -5 offset and the 10-pixel size centre a circle of radius 5 on the prototype.
			g.drawOval(100+(int)(800.0*prototypeCoord[j].x)-5,100 + (int)(800.0*prototypeCoord[j].y)-5,10,10);
		}
	}
	
	public static void main(String[] args) throws InterruptedException, IOException{
		if(args.length != 2){
			System.err.println("usage : matrixPath coordinatesPath");
			System.err.println("matrix must be saved in text format");
			System.exit(0);
		}
		// All shared state is cleared so that paintComponent skips drawing until the loop stores
		// the first probabilities.
		individualCoord = null;
		prototypeCoord = null;
		dsKMeans = null;
		partition = null;
		assignmentProbability = null;
		if(!loadCoordinates(args[1])){
			System.out.println("Error : loading coordinates");
			System.exit(0);
		}
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(args[0]));
		if(dm == null){
			System.out.println("Error : loading dissimilarity matrix");
			System.exit(0);
		}
		
		// nbMaxIteration also bounds the display loop below.
		int nbMaxIteration = 50;
        double ratio = 1.1;
        double initialInverseTemperature = 7.0;
        System.out.println("initialInverseTemperature = " + initialInverseTemperature);
		
		int nbProto = 5;
		dsKMeans = new DissimilaritySoftKMeans(dm, nbProto);
		// set parameters for annealing schedule
		dsKMeans.setParameter(nbMaxIteration, ratio, initialInverseTemperature, 0.1);
		// One Coord per prototype is created once, and each repaint overwrites it.
		prototypeCoord = new Coord[nbProto];
		for(int j = 0; j < nbProto; j++)
			prototypeCoord[j] = new Coord();
		
		// display what's going on
		JFrame fenetre = new JFrame();
		// Closing the window ends the whole program, even in the middle of the loop.
		fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new TestDSKMeans();
		panel.setPreferredSize(new Dimension(1000,1000));
		fenetre.getContentPane().add(panel,BorderLayout.CENTER);
		fenetre.pack();
		fenetre.setVisible(true);
		// One step per pass plus a 100 ms pause makes each step visible, so 50 passes take at
		// least about 5 seconds.
		for(int i = 0; i < nbMaxIteration; i++){
			dsKMeans.iterate(1);
			partition = dsKMeans.getPartition();
			assignmentProbability = dsKMeans.getAssignmentProbability();
			System.out.println("iteration courante :" + dsKMeans.getIteration() + "  criterion:");
			System.out.println();
			fenetre.repaint();
			Thread.sleep(100);
		}
		System.out.println("fin!!!!!!");
	}
}
