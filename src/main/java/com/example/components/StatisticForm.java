/*
 * Builds a statistics dashboard for one kind of record (bill, contact, company, product or
 * variety), fixed by the TypeContent passed in. An absolute layout splits the form into four
 * quadrants: a pie or donut chart top-left, a six-month column chart top-right, a detail table
 * bottom-left and a lazily loaded record list bottom-right. The constructor calls buildTable
 * before the charts because it sets selectedId from the list's first row, and later detail and
 * chart queries take that id as their filter. Picking a row, or for bills changing one of the two
 * combo boxes, removes the affected components and builds fresh ones from new BusinessDBLogic
 * queries.
 */
package com.example.components;

import com.example.businesslogic.BillQuery;
import com.example.businesslogic.BusinessDBLogic;
import com.example.businesslogic.CompanyQuery;
import com.example.businesslogic.ContactsQuery;
import com.example.businesslogic.ProductQuery;
import com.example.businesslogic.VarietyQuery;
import com.example.model.Bill;
import com.example.model.TypeContent;
import com.vaadin.addon.charts.Chart;
import com.vaadin.addon.charts.LegendItemClickEvent;
import com.vaadin.addon.charts.LegendItemClickListener;
import com.vaadin.addon.charts.model.ChartType;
import com.vaadin.addon.charts.model.Configuration;
import com.vaadin.addon.charts.model.Cursor;
import com.vaadin.addon.charts.model.DataSeries;
import com.vaadin.addon.charts.model.DataSeriesItem;
import com.vaadin.addon.charts.model.HorizontalAlign;
import com.vaadin.addon.charts.model.Labels;
import com.vaadin.addon.charts.model.LayoutDirection;
import com.vaadin.addon.charts.model.Legend;
import com.vaadin.addon.charts.model.ListSeries;
import com.vaadin.addon.charts.model.PlotOptionsColumn;
import com.vaadin.addon.charts.model.PlotOptionsPie;
import com.vaadin.addon.charts.model.Tooltip;
import com.vaadin.addon.charts.model.VerticalAlign;
import com.vaadin.addon.charts.model.XAxis;
import com.vaadin.addon.charts.model.YAxis;
import com.vaadin.addon.charts.model.style.Color;
import com.vaadin.addon.charts.model.style.SolidColor;
import com.vaadin.addon.charts.themes.VaadinTheme;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanContainer;
import com.vaadin.data.util.sqlcontainer.query.generator.filter.QueryBuilder;
import com.vaadin.data.util.sqlcontainer.query.generator.filter.StringDecorator;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.tepi.filtertable.FilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryContainer;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

/**
 * The combo row is stacked above the fixed-size absolute holder that carries the four quadrants.
 */
public class StatisticForm extends VerticalLayout
{
	/**
	 * Quadrant holders: chartHndl1 top-right for the column chart, chartHndl2 top-left for the pie
	 * or donut, detailHndl bottom-left for the detail table, detailHnd2 bottom-right for the
	 * record list. Rebuilds swap the child inside a holder, so the holder keeps its place in the
	 * absolute layout.
	 */
	private VerticalLayout chartHndl1,chartHndl2,detailHndl,detailHnd2;
	private FilterTable table;
	private Table table_data;
	/**
	 * factory and statusDataContainer are chosen in buildTable; the selection listener reads the
	 * chosen row's ID column back through statusDataContainer.
	 */
	private QueryFactory factory;
	private LazyQueryContainer statusDataContainer;
	private TypeContent content;
	/**
	 * Id of the record whose figures are shown: set to the list's first row in buildTable, then to
	 * each selected row. Bill charts pass null instead, but the bill detail query and the
	 * double-click document window receive it.
	 */
	private Long selectedId;
	/**
	 * Seeded with 0, so every new form draws the same sequence of slice opacities in color().
	 */
	private Random rand = new Random(0);
	/**
	 * Theme palette; color() uses entry 0 as the sales hue and entry 1 as the purchase hue.
	 */
	private Color[] colors = new VaadinTheme().getColors();
	private Chart chart,chart2;
	private ComboBox billType_cb,way_cb;
	private AbsoluteLayout holder;
	private HorizontalLayout comboHolder;
	
	public StatisticForm(TypeContent content)
	{
		//VARIABLE ACCESSIBLES AMB ELS ARGUMENTS DEL CONSTRUCTOR//
		this.content=content;
		
		//ESTILS I DIMENSIONS DEL LAYOUT//
		addStyleName("StatisticsPanel");
		
		//DEFINICIÓ I AFEGAIMENT DE L'HORIZONTAL_LAYOUT DELS COMBOBOX////////////////////////////////////////////////////
		comboHolder = new HorizontalLayout();
		comboHolder.setWidth("1052px"); // form width
		comboHolder.setHeight("-1px");
		addComponent(comboHolder);
		
		//DEFINICIÓ I AFEGAIMENT DE L'ABSOLUTE LAYOUT PRINCIPAL//////////////////////////////////////////////////////////
		holder = new AbsoluteLayout();
		// 1052 by 822 fits two 400px rows placed at top 0 and 420, and a right column placed at
		// left 500 and 550 wide ends at 1050.
		holder.setWidth("1052px"); // form width
		holder.setHeight("822px"); // form height
		holder.addStyleName("StatisticsHolder");
		addComponent(holder);
		
		//DEFINCIÓ DEL COMBOBOX/////////////////////////////////////////////////////////////////////////////////////////
		billType_cb = new ComboBox();
		billType_cb.setImmediate(true);
		// Clearing the box gives a null value, which the listener below ignores, so no rebuild
		// happens.
		billType_cb.setNullSelectionItemId("");
		billType_cb.setWidth("-1px");
		billType_cb.setHeight("31px");
		billType_cb.setNullSelectionAllowed(true);
		billType_cb.addItem("Seguiment");
		billType_cb.addItem("Compte");
		billType_cb.setVisible(false);
		comboHolder.addComponent(billType_cb);
		// Selected before the listener is attached, so construction triggers no rebuild; way_cb
		// does not exist yet at this point either.
		billType_cb.select("Seguiment");
		billType_cb.addValueChangeListener(new Property.ValueChangeListener() {

		      private static final long serialVersionUID = -5188369735622627751L;

		      public void valueChange(Property.ValueChangeEvent event)
		      {
		    	  if(billType_cb.getValue()!=null)
		  		  {
		    		  
		  			// Compte switches to count mode: way_cb is hidden because that mode plots
		  			// sales against purchases, and both the detail table and the column chart are
		  			// redrawn.
		  			if(billType_cb.getValue().equals("Compte"))
		  			{
		  				way_cb.setVisible(false);
		  				buildContent(true, false, true);
		  					
		  			}else if(way_cb.getValue()!=null)
		  			        {	
		  				       // Seguiment redraws only when a direction is chosen: Entrada maps
		  				       // to sales=true, Sortida to sales=false; a cleared way_cb leaves
		  				       // the old content in place.
		  				       way_cb.setVisible(true);
		  				       if(way_cb.getValue().equals("Entrada"))
			  				   {

		  				    	  buildContent(false, true, true);
		  						  		
		  			           }else{

		  			        	     buildContent(false, false, true);
		  			        	 }	  				    
		  		
		  		          }
		  

				}
		      }
		 });
		
		way_cb = new ComboBox();
		way_cb.setImmediate(true);
		way_cb.setNullSelectionItemId("");
		way_cb.setWidth("-1px");
		way_cb.setHeight("31px");
		way_cb.setNullSelectionAllowed(true);
		way_cb.addItem("Entrada");
		way_cb.addItem("Sortida");
		comboHolder.addComponent(way_cb);
		// Selected and hidden before its listener exists; for bills the check below makes it
		// visible again.
		way_cb.select("Entrada");
		way_cb.setVisible(false);
		way_cb.addValueChangeListener(new Property.ValueChangeListener() 
		{

		      private static final long serialVersionUID = -5188369735622627751L;

		      public void valueChange(Property.ValueChangeEvent event)
		      {
		    	  // Changing direction redraws only the column chart, since buildList takes no
		    	  // sales flag.
		    	  if(way_cb.getValue()!=null)
			      {
		    		  if(way_cb.getValue().equals("Entrada"))
		    		  {
			    		  buildSummaryChart1(false, true, true);
				  				
                      }
		    		  
                      else buildSummaryChart1(false, false, true);
			      }
		      }
		 });

		
		// Gives the row's spare width to way_cb.
		comboHolder.setExpandRatio(way_cb, 1);
		
		
		//COMPROVACIÓ DEL TIPUS DE CONTINGUT PER AFEGIR O NO ELS COMBOS NECESSARIS//
		if(this.content.equals(TypeContent.BILL))
		{
			// Only bills get the combo boxes; for other content both stay hidden and the form
			// keeps the flags fixed at construction.
			billType_cb.setVisible(true);
			way_cb.setVisible(true);
		}
		
		//DEFINICIÓ I AFEGAIMENT DEL COMPONENT CHART1//////////////////////////////////////////////////////////////////
		chartHndl1 = new VerticalLayout();
		chartHndl1.setWidth("550px");
		chartHndl1.setHeight("400px");
		chartHndl1.addStyleName("ChartHolder");
		// Right column starts at 500 so it clears the 477px left column with a 23px gap.
		holder.addComponent(chartHndl1,"top:0.0px;left:500.0px;");
		
		//DEFINICIÓ I AFEGAIMENT DEL COMPONENT CHART2//////////////////////////////////////////////////////////////////
		chartHndl2 = new VerticalLayout();
		chartHndl2.setWidth("477px");
		chartHndl2.setHeight("400px");
		chartHndl2.addStyleName("ChartHolder");
		holder.addComponent(chartHndl2,"top:0.0px;left:0.0px;");
		
		//DEFINICIO I AFEGAIMENT DEL OBJECTE DETALL//////////////////////////////////////////////////////////////////
		detailHndl = new VerticalLayout();
		detailHndl.setWidth("477px");
		detailHndl.setHeight("400px");
		holder.addComponent(detailHndl,"top:420.0px;left:0.0px;");
		
		//DEFINICIO I AFEGAIMENT DEL OBJECTE DETALL//////////////////////////////////////////////////////////////////
		detailHnd2 = new VerticalLayout();
		detailHnd2.setWidth("550px");
		detailHnd2.setHeight("400px");
		holder.addComponent(detailHnd2,"top:420.0px;left:500.0px;");
		
		//CONSTRUCCIÓ DE LA TAULA INFERIOR DRETA/////////////////////////////////////////////////////////////////////
		buildTable();
		
		//CONSTRUCCIO DEL CHART2/////////////////////////////////////////////////////////////////////////////////////
		buildSummaryChart2(false);
		
		//CONSTRUCCIÓ DEL CHART1 I LA TAULA INFERIOR ESQUERRA////////////////////////////////////////////////////////
		// way_cb starts at "Entrada", so bills open on the sales series, as its listener draws it.
		buildContent(false, true,false);
		
	}
	
	/**
	 * Draws the detail table, then the column chart, with the same count flag. insert must be
	 * false only on the first call, when neither component exists yet to be removed.
	 */
	private void buildContent(boolean count,boolean sales,boolean insert) 
	{
		buildList(count,insert);
		buildSummaryChart1(count,sales,insert);
	}
	
	private void buildSummaryChart2(boolean insert)
	{
		if(insert)
		{
			// On the first call chart2 is still null, so the constructor passes insert=false.
			chartHndl2.removeComponent(chart2);
		}
		chart2 = new Chart(ChartType.PIE);
		chart2.setWidth("477px");
		chart2.setHeight("400px");
		Configuration conf = null;	
		// Bills, contacts and companies get the two-ring donut from innerSummary and outerSummary;
		// products and varieties get a single pie from createSeriesPie.
		if(content.equals(TypeContent.BILL) || content.equals(TypeContent.CONTACT) || content.equals(TypeContent.COMPANY))
		{
			conf = createDonutChartConf(chart2);
			
		}else conf = createPieChartConf(chart2);
		chart2.setConfiguration(conf);
		chartHndl2.addComponent(chart2);
		// Shows the clicked legend item's index and name; the cast to DataSeries matches what both
		// the donut and pie builders put in the chart.
		chart2.addLegendItemClickListener(new LegendItemClickListener() {
			public void onClick(LegendItemClickEvent event) {
				Notification.show("Legend item click : "
						+ event.getSeriesItemIndex()
						+ " : "
						+ ((DataSeries)event.getSeries()).get(event.getSeriesItemIndex()).getName());
			}
		});
		chart2.drawChart(conf);

	}
		
	private void buildSummaryChart1(boolean count,boolean sales,boolean insert) 
	{
		if(insert)
		{
			chartHndl1.removeComponent(chart);
		}
		chart = new Chart(ChartType.COLUMN);
		chart.setWidth("550px");
		chart.setHeight("400px");
		// createBarChartConf edits the chart's own Configuration in place, so its return value is
		// not needed here.
		createBarChartConf(chart,count,sales);
		chartHndl1.addComponent(chart);
	}
	
	private void buildList(boolean count,boolean insert) 
	{
		if(insert)
		{
			detailHndl.removeComponent(table_data);
		}
		// For contacts and companies the rows are Bill beans, keyed below by their id property.
		BeanContainer<String, Bill> beanContainer = new BeanContainer<String, Bill>(Bill.class);
		List<Bill> bills = new ArrayList<Bill>(); 
		List<Double> detailValues = new ArrayList<Double>();
		// Row labels: detailBillArg for bills in tracking mode (4 rows), detailBillArg2 for bills
		// in count mode (8 rows), detailParam for products and varieties (9 rows); each row reads
		// two values.
		List<String> detailBillArg = Arrays.asList("Quantitat (U)","Retras (U)","Pagats (U)","Impagats (U)");
		List<String> detailBillArg2 = Arrays.asList("Quantitat (€)","Quantitat Tax (€)","Pagat max (€)","Pagat mitja (€/Fact)","Retras max (€)","Retras mitja (€/Fact)","Impagat max (€)","Impagat mitja (€/Fact)");
		List<String> detailParam = Arrays.asList("Quantitat (€)","Quantitat Tax (€)","Quantitat (U)","Preu max (€/U)","Preu min (€/U)","Preu mitja (€/U)","Quant max (U)","Quant min (U)","Quant mitja (U)");
		try {
			
			// If the query fails, both lists stay empty: over becomes 0 (-1 in count mode) and the
			// detail table is built with no rows.
			BusinessDBLogic database = new BusinessDBLogic(); 
			// Products, varieties and bills fetch a flat list of numbers; contacts and companies
			// fetch their bill rows instead.
			switch(content)
			{
			case PRODUCT:
			case VARIETY:
			case BILL:
				detailValues = database.getDetailValues(this.content,this.selectedId,count);
				break;
			case CONTACT:
			case COMPANY:
				bills = database.getAllBills(this.content,this.selectedId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		table_data = new Table();
		table_data.setImmediate(true);
		table_data.setWidth("477px"); // table width
		table_data.setHeight("400px"); // table height
		table_data.setNullSelectionAllowed(false);
		detailHndl.addComponent(table_data);
		table_data.setSelectable(false);
		table_data.setColumnCollapsingAllowed(false);
		table_data.setColumnReorderingAllowed(false);
		switch(content)
		{
		case BILL:
		case PRODUCT:
		case VARIETY:
			table_data.addContainerProperty("Paràmetre", String.class, null);
			table_data.addContainerProperty("Valor Guanys", Double.class, null);
			table_data.addContainerProperty("Valor Despeses", Double.class, null);
			// j indexes the first expense value. Products and varieties: size 18 gives over=9, and
			// row i pairs values[i] with values[i+9], so the first half is income and the second
			// expenses. Bill tracking mode works the same with j=4: size 8 gives four rows pairing
			// values[i] and values[i+4].
			int i = 0;
			int j = 0;
			int over = 0;
			int k=0;
			if(!content.equals(TypeContent.BILL))
			{
				j=9;
			}else if(count) j = 1; else j = 4;
			System.err.println("el size es"+detailValues.size());
			if(content.equals(TypeContent.BILL) && count)
			{
				// Count mode interleaves income and expense: with size 16, over=15 and each pass
				// advances i and j by two, so row k shows values[2k] and values[2k+1]; i reaches
				// 16 after eight rows, one per label.
				over = detailValues.size()-1;
			}else over = detailValues.size()/2;
				while(i<over)
				{
					if(!content.equals(TypeContent.BILL))
					{
						table_data.addItem(new Object[]{detailParam.get(i),detailValues.get(i),detailValues.get(j)}, i);
						
					}else if(count)
					{
						// Row ids come from k here, because i only takes even values.
						table_data.addItem(new Object[]{detailBillArg2.get(k),detailValues.get(i),detailValues.get(j)}, k);
						i++;
						j++;
						k++;
					}else table_data.addItem(new Object[]{detailBillArg.get(i),detailValues.get(i),detailValues.get(j)}, i);
					i++;
					j++;
				}
			break;
		case COMPANY:
		case CONTACT:
			// Columns come from Bill's bean properties; only id, bill id, surname or company name
			// and quantity are made visible.
			table_data.setContainerDataSource(beanContainer);
		    beanContainer.setBeanIdProperty("id");
			table_data.setColumnHeader("id", "ID");
			table_data.setColumnHeader("billId","ID Factura");
			if(content.equals(TypeContent.CONTACT)) table_data.setColumnHeader("contactFstSurnm","Cognom");
			else table_data.setColumnHeader("companyNm", "Empresa");
			table_data.setColumnHeader("quantity", "Quantitat");
			Object[] NATURAL_COL_ORDER = (content.equals(TypeContent.CONTACT))? new Object[] { "id", "billId","contactFstSurnm","quantity" }:new Object[] { "id", "billId","companyNm","quantity"};
			table_data.setVisibleColumns(NATURAL_COL_ORDER);
			beanContainer.removeAllItems();
			beanContainer.addAll(bills);
			break;
				
		}
			

	}
	
	@SuppressWarnings("serial")
	private void buildTable() {
		
		// Each content type pairs a table subclass with the query factory that feeds it.
		switch(content)
		{
		case CONTACT:
			table = new ContactsTable();
			factory = new ContactsQuery.Factory(2);
			break;
		case COMPANY:
			table = new CompanyTable();
			factory = new CompanyQuery.Factory(2);
			break;
		case PRODUCT:
			table = new ProductTable();
			factory = new ProductQuery.Factory(2);
			break;
		case BILL:
			table = new BillTable();
			factory = new BillQuery.Factory(2);
			break;
		case VARIETY:
			table = new VarietyTable();
			factory = new VarietyQuery.Factory(2);
			break;
		}
		table.setWidth("550px"); 
		table.setHeight("400px");
		detailHnd2.addComponent(table);
		detailHnd2.setExpandRatio(table, 1);
		
		// Create the container
		statusDataContainer = new LazyQueryContainer(factory, null,50, false);
		statusDataContainer.getQueryView().setMaxCacheSize(300);
		
		// configure binds the container, and getFirstItem supplies the initial selectedId that the
		// constructor's first chart and detail queries use.
		switch(content)
		{
		case CONTACT:
			((ContactsTable) table).configure(statusDataContainer);
			selectedId = ((ContactsTable) table).getFirstItem();
			((ContactsTable) table).setCollumnsCollapsed();
			break;
		case COMPANY:
			((CompanyTable) table).configure(statusDataContainer);
			selectedId = ((CompanyTable) table).getFirstItem();
			((CompanyTable) table).setCollumnsCollapsed();
			break;
		case PRODUCT:
			((ProductTable) table).configure(statusDataContainer);
			selectedId = ((ProductTable) table).getFirstItem();
			((ProductTable) table).setCollumnsCollapsed();
			break;
		case BILL:
			((BillTable) table).configure(statusDataContainer);
			selectedId = ((BillTable) table).getFirstItem();
			((BillTable) table).setCollumnsCollapsed();
			break;
		case VARIETY:
			((VarietyTable) table).configure(statusDataContainer);
			selectedId = ((VarietyTable) table).getFirstItem();
			((VarietyTable) table).setCollumnsCollapsed();
			break;
		}
		
		table.addValueChangeListener(new Property.ValueChangeListener() {

		      public void valueChange(Property.ValueChangeEvent event)
		      {
		    	  // The value is the row's item id in statusDataContainer, not the record id,
		    	  // which is read from that item's ID column.
		    	  Object index = event.getProperty().getValue();
		    	  // A cleared selection gives null and leaves everything as it is.
		    	  if(index != null)
		  		  {
		    		  switch(content)
		  			{
		  			case CONTACT:
		  				selectedId = (Long)statusDataContainer.getItem(index).getItemProperty(ContactsQuery.Column.ID).getValue();
		  				break;
		  			case COMPANY:
		  				selectedId = (Long)statusDataContainer.getItem(index).getItemProperty(CompanyQuery.Column.ID).getValue();
		  				break;
		  			case VARIETY:
		  				selectedId = (Long)statusDataContainer.getItem(index).getItemProperty(VarietyQuery.Column.ID).getValue();
		  				break;
		  			case PRODUCT:
		  				selectedId = (Long)statusDataContainer.getItem(index).getItemProperty(ProductQuery.Column.ID).getValue();
		  				break;
		  			// Selecting a bill sets selectedId for the double-click but leaves the charts.
		  			case BILL:
		  				// Returning here skips the rebuild below for bills.
		  				selectedId = (Long)statusDataContainer.getItem(index).getItemProperty(BillQuery.Column.ID).getValue();
		  				return;
		  			}
		    		  
		    		  	// Rebuilds in non-count mode; the sales flag given to the column chart
		    		  	// only matters for bills, so false changes nothing for the other types.
		    		  	buildList(false,true);
						buildSummaryChart1(false,false,true);
						buildSummaryChart2(true);

		  		  }
		      }
		 });
		
		table.addListener(new ItemClickEvent.ItemClickListener() {
			private static final long serialVersionUID = 2068314108919135281L;
			public void itemClick(ItemClickEvent event) {
				// Only bills open a document window; it shows the record in selectedId, which the
				// value listener sets when a row is selected.
				if(event.isDoubleClick() && content.equals(TypeContent.BILL)){
					DocDisplay sub = new DocDisplay(TypeContent.BILL,selectedId);
					UI.getCurrent().addWindow(sub);
				}
			}
		});
		// Static setting: backticks wrap identifiers in filter SQL generated by the sqlcontainer
		// QueryBuilder for every user of that class in the JVM, not just this form.
		QueryBuilder.setStringDecorator(new StringDecorator("`", "`"));
	}
	
	/**
	 * Returns the first listed record's id until a row is selected, then the last selected one.
	 */
	public Long getSelectedId(){
		return selectedId;
	}
	
	/**
	 * Single pie for products and varieties: clickable slices, legend entries and black labels
	 * reading name and percentage, with values from createSeriesPie.
	 */
	private Configuration createPieChartConf(Chart chart) {
		Configuration conf = chart.getConfiguration();
		
		PlotOptionsPie plotOptions = new PlotOptionsPie();
		plotOptions.setAllowPointSelect(true);
		plotOptions.setCursor(Cursor.POINTER);
		plotOptions.setShowInLegend(true);
		Labels dataLabels = new Labels();
		dataLabels.setEnabled(true);
		dataLabels.setColor(SolidColor.BLACK);
		dataLabels.setConnectorColor(SolidColor.BLACK);
		dataLabels.setFormatter("'<b>'+ this.point.name +'</b>: '+ this.percentage +' %'");
		plotOptions.setDataLabels(dataLabels);
		conf.setPlotOptions(plotOptions);

		createSeriesPie(conf);

		return conf;
	}
	
	/**
	 * Two rings sharing one centre: the inner series at size 237 and the outer one from 237 to
	 * 318, so outer segments wrap the inner slices. Both hold percentages, hence the tooltip
	 * suffix.
	 */
	private Configuration createDonutChartConf(Chart chart) {
		Configuration conf = chart.getConfiguration();
		conf.setTitle("Total Paid/Unpaid/Delayed bills");

		YAxis yaxis = new YAxis();

		PlotOptionsPie pie = new PlotOptionsPie();
		pie.setShadow(false);
		conf.setPlotOptions(pie);
		conf.getTooltip().setValueSuffix("%");

		DataSeries innerSeries = innerSummary();
		DataSeries outerSeries = outerSummary();
		conf.setPlotOptions(pie);
		conf.setSeries(innerSeries,outerSeries);
		
		return conf;
	}
	
	private Configuration createBarChartConf(Chart chart,boolean count,boolean sales)
	{
		Configuration conf = chart.getConfiguration();
	    
		conf.setTitle("Previous 6 months");
		
		XAxis x = new XAxis();
		List<String> months = getMonthName();
		// Categories run oldest to current, in the order getMonthName returns them.
		x.setCategories(months.get(0), months.get(1), months.get(2), months.get(3), months.get(4), months.get(5));
		conf.addxAxis(x);

		YAxis y = new YAxis();
		// Bars start at zero even when every value is large.
		y.setMin(0);
		y.setTitle("Quantitat (€)");
		conf.addyAxis(y);
		
		Legend legend = new Legend();
        legend.setLayout(LayoutDirection.VERTICAL);
        legend.setBackgroundColor("#FFFFFF");
        legend.setHorizontalAlign(HorizontalAlign.LEFT);
        legend.setVerticalAlign(VerticalAlign.TOP);
        // Floating legend placed 100px right and 70px down from the top-left corner, over the plot
        // area.
        legend.setX(100);
        legend.setY(70);
        legend.setFloating(true);
        legend.setShadow(true);
        conf.setLegend(legend);

        Tooltip tooltip = new Tooltip();
        tooltip.setFormatter("this.x +': '+ this.y +' €'");
        conf.setTooltip(tooltip);

        PlotOptionsColumn plot = new PlotOptionsColumn();
        plot.setPointPadding(0.2);
        plot.setBorderWidth(0);
        
        // Series are added last; each must supply six values, one per category.
        createBarSeries(conf,count,sales);
		return conf;
	}
	
	private DataSeries innerSummary()
	{

		DataSeries aux = new DataSeries();		

		PlotOptionsPie innerPieOptions = new PlotOptionsPie();

		aux.setPlotOptions(innerPieOptions);
		
		innerPieOptions.setSize(237);
		innerPieOptions.setDataLabels(new Labels());
		// Inner labels sit 30px inside their slice in white and are dropped for values of 2 or
		// less.
		innerPieOptions.getDataLabels().setFormatter("this.y > 2 ? this.point.name : null");
		innerPieOptions.getDataLabels().setColor(new SolidColor(255, 255, 255));
		innerPieOptions.getDataLabels().setDistance(-30);
		Color[] innerColors = Arrays.copyOf(colors, 2);
		
		List<Double>values = new ArrayList<Double>();
		// If a query fails or returns fewer than two values, the exception is caught and the
		// series keeps only the items already added, possibly none.
		try {
			
			BusinessDBLogic database = new BusinessDBLogic(); 
			
			// Only the donut types reach here; index 0 is read as sales and index 1 as purchases.
			switch(content)
			{
			case BILL:
				values = database.getBillPercentInOut(false);
				break;
			case CONTACT:
				values = database.getContactPercentInOut(false, selectedId);
				break;
			case COMPANY:
				values = database.getCompanyPercentInOut(false, selectedId);
				break;
			}
			
			aux.add(new DataSeriesItem("Ventes", values.get(0), color(0)));
			aux.add(new DataSeriesItem("Compres", values.get(1), color(1)));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return aux;
	}
	
	private DataSeries outerSummary()
   	{
		DataSeries aux = new DataSeries();

		PlotOptionsPie outerSeriesOptions = new PlotOptionsPie();

		aux.setPlotOptions(outerSeriesOptions);
		
		// Outer ring starts where the inner pie ends (237) and reaches 318.
		outerSeriesOptions.setInnerSize(237);
		outerSeriesOptions.setSize(318);
		outerSeriesOptions.setDataLabels(new Labels());
		outerSeriesOptions.getDataLabels().setDistance(20);
		// Labels show name and percentage, only for values above 1.
		outerSeriesOptions.getDataLabels().setFormatter(
				"this.y > 1 ? ''+ this.point.name +': '+ this.y +'%' : null");
		
		List<Double>values = new ArrayList<Double>();
		try {
			
			BusinessDBLogic database = new BusinessDBLogic(); 
			
			switch(content)
			{
			case BILL:
				values = database.getBillPercentInOut(true);
				break;
			case CONTACT:
				values = database.getContactPercentInOut(true, selectedId);
				break;
			case COMPANY:
				values = database.getCompanyPercentInOut(true, selectedId);
				break;
			}
			
			// Three statuses per side: the first three take the sales hue color(0), the last three
			// the purchase hue color(1). Each group lines up beside its inner slice when its three
			// values add up to that slice's share.
			aux.add(new DataSeriesItem("Pagat", values.get(0), color(0)));
			aux.add(new DataSeriesItem("NoPagat", values.get(1), color(0)));
			aux.add(new DataSeriesItem("Retras", values.get(2), color(0)));
			aux.add(new DataSeriesItem("Pagat", values.get(3), color(1)));
			aux.add(new DataSeriesItem("NoPagat", values.get(4), color(1)));
			aux.add(new DataSeriesItem("Retras", values.get(5), color(1)));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	return aux;
	}
	
   	private SolidColor color(int colorIndex) {
		// Reads the hex form of the base colour (#rrggbb) to get its red, green and blue parts.
		SolidColor c = (SolidColor) colors[colorIndex];
		String cStr = c.toString().substring(1);
		int r = Integer.parseInt(cStr.substring(0, 2), 16);
		int g = Integer.parseInt(cStr.substring(2, 4), 16);
		int b = Integer.parseInt(cStr.substring(4, 6), 16);

		// Opacity runs 0.50 to 0.94: nextInt(45) gives 0..44, so a draw of 10 yields (50+10)/100 =
		// 0.60, which lets segments sharing a hue still look distinct.
		double opacity = (50 + rand.nextInt(45)) / 100.0;
		return new SolidColor(r, g, b, opacity);
	}
	
   	/**
   	 * Starts with the current month and prepends five earlier ones, so in March the result is Oct,
   	 * Nov, Dec, Jan, Feb, Mar.
   	 */
   	private List<String> getMonthName()
   	{
   		List<String> aux = new ArrayList<String>();
   		
   		Calendar cal = Calendar.getInstance();
   		aux.add(0,new SimpleDateFormat("MMM").format(cal.getTime()));
   		for(int i=0; i<5; i++)
   		{
   			// Calendar handles the year wrap, so January steps back to December of the year
   			// before.
   			cal.add(Calendar.MONTH, -1);
   			aux.add(0,new SimpleDateFormat("MMM").format(cal.getTime()));
   		}
   		return aux;
   		
   	}
   	
   	/**
   	 * Fills the column chart. Each getPreviousMonths call yields six values mapped to the six
   	 * categories in order. A failure is caught, and series added before it stay in the chart.
   	 */
   	private void createBarSeries(Configuration conf,boolean count, boolean sales)
   	{
   		List<Double> values = new ArrayList<Double>();
   		try {

   			BusinessDBLogic database = new BusinessDBLogic();
   			
   			switch(content)
   			{
   			case VARIETY:
   			case PRODUCT:
   				// The second argument selects direction: 0 is labelled Compres and 1 Ventes
   				// throughout this method; a non-null first argument limits it to bills with that
   				// status.
   				values = database.getPreviousMonths(null, 0, this.content, this.selectedId);
   				conf.addSeries(new ListSeries("Compres", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   				values = database.getPreviousMonths(null, 1, this.content, this.selectedId);
   				conf.addSeries(new ListSeries("Ventes", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   				break;
   			case BILL:
   				// Bill charts pass null as the id, so they total every bill; count mode compares
   				// sales with purchases.
   				if(count)
   				{
   					values = database.getPreviousMonths(null, 1, this.content,null);
   					conf.addSeries(new ListSeries("Ventes", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
      				values = database.getPreviousMonths(null, 0, this.content,null);
   					conf.addSeries(new ListSeries("Compres", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));	
   				}else if(sales)
   				{
   					// Tracking mode splits one direction into Paid, Unpaid and Delayed series,
   					// with sales choosing which direction.
   					values = database.getPreviousMonths("Paid", 1, this.content,null);
   					conf.addSeries(new ListSeries("Paid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Unpaid", 1, this.content,null);
   					conf.addSeries(new ListSeries("Unpaid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Delayed", 1,this.content,null);
   					conf.addSeries(new ListSeries("Delayed", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   				}
   				else 
   				{
   				    values = database.getPreviousMonths("Paid", 0, this.content,null);
   					conf.addSeries(new ListSeries("Paid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Unpaid", 0,this.content, null);
   					conf.addSeries(new ListSeries("Unpaid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Delayed", 0, this.content,null);
   					conf.addSeries(new ListSeries("Delayed", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));	
   				}	
   					break;
   			// Contacts and companies always show the sales-side status series for the selected
   			// record.
   			case CONTACT:
   			case COMPANY:
   				    values = database.getPreviousMonths("Paid", 1,this.content,this.selectedId);
   					conf.addSeries(new ListSeries("Paid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Unpaid", 1,this.content, this.selectedId);
   					conf.addSeries(new ListSeries("Unpaid", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));
   					values = database.getPreviousMonths("Delayed",1,this.content, this.selectedId);
   					conf.addSeries(new ListSeries("Delayed", values.get(0),values.get(1), values.get(2), values.get(3), values.get(4), values.get(5)));	
   					break;
   			 }	

   		} catch (Exception e) {
   			e.printStackTrace();
   		}
		  
   	}
   	
   	private void createSeriesPie(Configuration conf)
	{
			
			List<Double> values = new ArrayList<Double>();
			try {

				BusinessDBLogic database = new BusinessDBLogic();

				switch(content)
		  		  {
		  			  case PRODUCT:
		  				  // The third argument is true for a product and false for a variety.
		  				  values = database.getProductVarietyPercentInOut(false, this.selectedId, true);
		  				  break;
		  			  case VARIETY:
		  				  values = database.getProductVarietyPercentInOut(false, this.selectedId, false);
		  				  break;
		  			  case BILL:
		  				  values = database.getBillPercentInOut(false);
		  				  break;
		  		  }
				
				DataSeries series = new DataSeries();
				
				System.err.println("el primer val es ventes i per tant "+values.get(0));
				
				System.err.println("el primer val es compres i per tant "+values.get(1));
				
				// Compres is added first, so the legend-click notice in buildSummaryChart2 reports
				// index 0 for Compres and 1 for Ventes.
				series.add(new DataSeriesItem("Compres", values.get(1)));
				series.add(new DataSeriesItem("Ventes", values.get(0)));

				conf.setSeries(series);

			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	

}
